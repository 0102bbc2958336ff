/*
 * Stand-in for the Stack Consent Manager client (com.explorestack.consent): the consent form comes
 * from the server, which is not here, so loading always reports an error (on the main looper) and
 * there is never a form to show.
 */
package com.explorestack.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.explorestack.consent.exception.ConsentManagerException;

public final class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Reports onConsentFormError, posted on the main looper. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormError(
                            new ConsentManagerException("Consent form is not available"));
                }
            }
        });
    }

    /** Does nothing: the form never loads. */
    public void showAsActivity() {
    }

    public static final class Builder {
        private ConsentFormListener listener;

        public Builder(Context context) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
