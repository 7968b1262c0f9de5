// Stand-in for zBarLibary 1.4.x (not served by any registry): the scan screen. No camera here, so the code is typed
// into a field; the button hands it to QrManager's callback and closes the screen.
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ScanResult;

public class QRActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        QrConfig options = QrManager.getInstance().getOptions();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Dark like a camera view, so the title reads on its usual see-through bar.
        root.setBackgroundColor(Color.BLACK);

        TextView tvTitle = new TextView(this);
        tvTitle.setText(options.getTitleText());
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(options.getTitleTextColor());
        tvTitle.setBackgroundColor(options.getTitleBackgroundColor());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(padding, padding, padding, padding);
        tvTitle.setVisibility(options.isShowTitle() ? View.VISIBLE : View.GONE);
        root.addView(tvTitle);

        TextView tvDes = new TextView(this);
        tvDes.setText(options.getDesText());
        tvDes.setTextColor(Color.WHITE);
        tvDes.setPadding(padding, padding, padding, padding);
        tvDes.setVisibility(options.isShowDes() ? View.VISIBLE : View.GONE);
        root.addView(tvDes);

        EditText etCode = new EditText(this);
        etCode.setSingleLine(true);
        etCode.setTextColor(Color.WHITE);
        etCode.setInputType(InputType.TYPE_CLASS_TEXT);
        root.addView(etCode);

        Button btnConfirm = new Button(this);
        btnConfirm.setText("确定");
        btnConfirm.setOnClickListener(v -> {
            finish();
            QrManager.getInstance().onScanResult(new ScanResult(etCode.getText().toString()));
        });
        root.addView(btnConfirm);

        setContentView(root);
    }
}
