package com.stepstone.apprating.listener;

/**
 * Stand-in for AppRatingDialog's listener (com.stepstone.apprating.listener.RatingDialogListener),
 * which no registry here serves; the activity that opens the dialog implements it.
 */
public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
