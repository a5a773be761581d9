// Stand-in for the zxing capture screen com.elitech.zxing.activity.MipcaActivityCapture (a camera; not a
// public library). No camera: the code in front of the "camera" is typed into the field (or handed to
// handleDecode) and returned as RESULT_OK with the String extra "result", as the real screen does.
package com.elitech.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityCapture extends Activity {

    private EditText codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        codeView = new EditText(this);
        codeView.setHint("code");
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecode(codeView.getText().toString());
            }
        });
        root.addView(codeView);
        root.addView(done);
        setContentView(root);
    }

    /** A code was read: hand it back to the caller and close. */
    public void handleDecode(String code) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", code);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
