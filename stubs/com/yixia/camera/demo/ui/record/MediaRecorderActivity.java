// Stand-in for the yixia VCamera demo's MediaRecorderActivity (com.yixia.camera.demo.ui.record): the video recorder
// is not rebuilt, so this screen says recording needs the device's camera and offers a way back.
package com.yixia.camera.demo.ui.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaRecorderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText("录制视频需要设备的相机");
        message.setTextSize(18);
        message.setGravity(Gravity.CENTER);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(message);
        root.addView(back);
        setContentView(root);
    }
}
