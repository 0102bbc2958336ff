/*
 * Stand-in for the StepView library (com.shuhart.stepview): a horizontal row of step labels.
 * Steps before the current one (and the current one once done) are marked with a check, the
 * current one is bold, later ones are grey. Only the calls the app makes are here.
 */
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StepView extends LinearLayout {

    private final List<String> steps = new ArrayList<>();
    private int animationDuration;
    private int currentStep;
    private boolean done;

    public StepView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Returns a builder for the steps; nothing changes until its commit(). */
    public State getState() {
        return new State();
    }

    /** Makes the step current (clamped to the steps there are) and clears the done mark. */
    public void go(int step, boolean animate) {
        int last = Math.max(steps.size() - 1, 0);
        currentStep = Math.max(0, Math.min(step, last));
        done = false;
        render(animate);
    }

    /** Marks the current step done (true) or not done (false). */
    public void done(boolean isDone) {
        done = isDone;
        render(false);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    private void render(boolean animate) {
        removeAllViews();
        for (int i = 0; i < steps.size(); i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(8, 8, 8, 8);
            boolean stepDone = i < currentStep || (i == currentStep && done);
            if (stepDone) {
                label.setText(("\u2713 " + steps.get(i)).trim());
            } else {
                label.setText(((i + 1) + " " + steps.get(i)).trim());
            }
            if (i == currentStep) {
                label.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (i > currentStep) {
                label.setTextColor(Color.GRAY);
            }
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            if (animate && i == currentStep && animationDuration > 0) {
                label.setAlpha(0.3f);
                label.animate().alpha(1f).setDuration(animationDuration);
            }
        }
    }

    /** Builder returned by getState(). */
    public class State {
        private List<String> newSteps;
        private int newStepsNumber = -1;
        private int newAnimationDuration = animationDuration;

        /** Accepted for compatibility; this stand-in has a single (fade) animation. */
        public State animationType(int animationType) {
            return this;
        }

        public State steps(List<String> steps) {
            newSteps = steps;
            return this;
        }

        /** Number of steps; steps without a label are shown by their number. */
        public State stepsNumber(int stepsNumber) {
            newStepsNumber = stepsNumber;
            return this;
        }

        public State animationDuration(int duration) {
            newAnimationDuration = duration;
            return this;
        }

        /** Applies the settings and shows the first step. */
        public void commit() {
            steps.clear();
            if (newSteps != null) steps.addAll(newSteps);
            int count = newStepsNumber >= 0 ? newStepsNumber : steps.size();
            while (steps.size() > count) steps.remove(steps.size() - 1);
            while (steps.size() < count) steps.add("");
            animationDuration = newAnimationDuration;
            currentStep = 0;
            done = false;
            render(false);
        }
    }
}
