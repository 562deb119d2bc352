package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

/**
 * Stand-in for AppRatingDialog (com.stepstone.apprating.AppRatingDialog), which no registry here
 * serves: a dialog with a title, a description, 1 to 5 stars with the note for the chosen count,
 * an optional comment field and up to three buttons, set up by the {@link Builder}. The buttons
 * report to the activity it was created for, when that activity is a {@link RatingDialogListener}:
 * positive with the stars and the comment, negative and neutral with nothing. Colours are colour
 * resource ids, as the library takes them; the layout is built in code.
 */
public class AppRatingDialog {
    private final FragmentActivity activity;
    private final Builder data;

    private AppRatingDialog(FragmentActivity activity, Builder data) {
        this.activity = activity;
        this.data = data;
    }

    public void show() {
        final RatingDialogListener listener =
                activity instanceof RatingDialogListener ? (RatingDialogListener) activity : null;
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        TextView title = text(data.title, data.titleTextColor);
        title.setTextSize(20);
        content.addView(title);
        content.addView(text(data.description, data.descriptionTextColor));

        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setRating(Math.max(1, Math.min(5, data.defaultRating)));
        if (data.starColor != 0) {
            stars.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, data.starColor)));
        }
        content.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final TextView note = text(null, data.noteDescriptionTextColor);
        content.addView(note);
        showNote(note, (int) stars.getRating());
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating < 1) {
                bar.setRating(1);
                return;
            }
            showNote(note, (int) rating);
        });

        final EditText comment = new EditText(activity);
        comment.setHint(data.hint);
        if (data.hintTextColor != 0) {
            comment.setHintTextColor(ContextCompat.getColor(activity, data.hintTextColor));
        }
        if (data.commentInputEnabled) {
            content.addView(comment);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(content);
        if (data.positiveButtonText != null) {
            builder.setPositiveButton(data.positiveButtonText, (dialog, which) -> {
                if (listener != null) {
                    listener.onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString());
                }
            });
        }
        if (data.negativeButtonText != null) {
            builder.setNegativeButton(data.negativeButtonText, (dialog, which) -> {
                if (listener != null) {
                    listener.onNegativeButtonClicked();
                }
            });
        }
        if (data.neutralButtonText != null) {
            builder.setNeutralButton(data.neutralButtonText, (dialog, which) -> {
                if (listener != null) {
                    listener.onNeutralButtonClicked();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(data.cancelable);
        dialog.setCanceledOnTouchOutside(data.canceledOnTouchOutside);
        if (data.windowAnimation != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(data.windowAnimation);
        }
        dialog.show();
    }

    private TextView text(String value, int colorRes) {
        TextView view = new TextView(activity);
        view.setText(value);
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(activity, colorRes));
        }
        return view;
    }

    private void showNote(TextView note, int rating) {
        List<String> notes = data.noteDescriptions;
        note.setText(notes != null && rating >= 1 && rating <= notes.size() ? notes.get(rating - 1) : "");
    }

    /** Collects the dialog's texts, colours and behaviour; {@link #create} makes the dialog. */
    public static class Builder {
        private String positiveButtonText;
        private String negativeButtonText;
        private String neutralButtonText;
        private List<String> noteDescriptions;
        private int defaultRating;
        private String title;
        private String description;
        private boolean commentInputEnabled = true;
        private int starColor;
        private int noteDescriptionTextColor;
        private int titleTextColor;
        private int descriptionTextColor;
        private String hint;
        private int hintTextColor;
        private int windowAnimation;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder setPositiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeButtonText = text;
            return this;
        }

        public Builder setNeutralButtonText(String text) {
            neutralButtonText = text;
            return this;
        }

        /** One note per star count, the first for 1 star. */
        public Builder setNoteDescriptions(List<String> noteDescriptions) {
            this.noteDescriptions = noteDescriptions;
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            this.defaultRating = defaultRating;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            commentInputEnabled = enabled;
            return this;
        }

        public Builder setStarColor(int colorRes) {
            starColor = colorRes;
            return this;
        }

        public Builder setNoteDescriptionTextColor(int colorRes) {
            noteDescriptionTextColor = colorRes;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            titleTextColor = colorRes;
            return this;
        }

        public Builder setDescriptionTextColor(int colorRes) {
            descriptionTextColor = colorRes;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setHintTextColor(int colorRes) {
            hintTextColor = colorRes;
            return this;
        }

        /** A style resource holding the window's enter and exit animations. */
        public Builder setWindowAnimation(int animationStyleRes) {
            windowAnimation = animationStyleRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
