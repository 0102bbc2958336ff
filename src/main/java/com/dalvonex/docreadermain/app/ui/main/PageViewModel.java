package com.dalvonex.docreadermain.app.ui.main;

import androidx.lifecycle.ViewModel;

/**
 * View model of a tab page; HomeFragment declares a field of this type.
 */
public class PageViewModel extends ViewModel {
}
