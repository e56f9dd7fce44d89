/*
 * A Builder gathers the message, the button labels and the listener; build wraps them, and show
 * creates the AlertDialog on the given activity. The listeners are attached to the buttons only
 * after show. AlertDialog's own button handling closes the dialog on every click, and replacing it
 * means the dialog stays open until the listener calls dismiss.
 */
package p.a.y.e.a.s.e.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/** A message with two buttons; each button hands itself and this dialog to the listener. */
public class ConfirmDialog {
    private final Builder builder;
    private AlertDialog dialog;

    private ConfirmDialog(Builder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(builder.message)
                .setPositiveButton(builder.positiveText, null)
                .setNegativeButton(builder.negativeText, null)
                .show();
        // The buttons exist only once the dialog is shown; setListener must have been called
        // before a button is clicked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> builder.listener.onPositive(v, this));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> builder.listener.onNegative(v, this));
    }

    /**
     * Valid only after show; before it, dialog is null.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public interface Listener {
        void onPositive(View view, ConfirmDialog dialog);

        void onNegative(View view, ConfirmDialog dialog);
    }

    public static class Builder {
        private final String message;
        private String positiveText;
        private String negativeText;
        private Listener listener;

        public Builder(String message) {
            this.message = message;
        }

        public void setPositiveText(String positiveText) {
            this.positiveText = positiveText;
        }

        public void setNegativeText(String negativeText) {
            this.negativeText = negativeText;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
