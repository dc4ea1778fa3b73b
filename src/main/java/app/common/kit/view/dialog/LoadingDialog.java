package app.common.kit.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

public class LoadingDialog extends ProgressDialog {
    public Context context;
    public String message;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage(message);
        super.onCreate(savedInstanceState);
    }
}
