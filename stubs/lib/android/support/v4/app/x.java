package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the support library's DialogFragment (obfuscated name). It is a stand-in Fragment,
 * so it goes wherever the app passes one; added without a container, it shows its view in a
 * Dialog, as the framework's DialogFragment does.
 */
public class x extends Fragment implements DialogInterface.OnDismissListener {

    private int theme;
    private boolean showsDialog;
    private Dialog dialog;
    private boolean viewDestroyed;
    private boolean dismissed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        showsDialog = getId() == 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (!showsDialog) return super.onGetLayoutInflater(savedInstanceState);
        dialog = new Dialog(getActivity(), theme);
        return LayoutInflater.from(dialog.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!showsDialog || dialog == null) return;
        View view = getView();
        if (view != null) dialog.setContentView(view);
        dialog.setOwnerActivity(getActivity());
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) dialog.hide();
    }

    @Override
    public void onDestroyView() {
        if (dialog != null) {
            viewDestroyed = true;
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (!viewDestroyed) a();
    }

    /** setStyle; only the theme matters, the style is always STYLE_NORMAL */
    public void a(int style, int theme) { this.theme = theme; }

    /** getDialog */
    public Dialog b() { return dialog; }

    /** dismiss */
    public void a() {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        viewDestroyed = true;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
