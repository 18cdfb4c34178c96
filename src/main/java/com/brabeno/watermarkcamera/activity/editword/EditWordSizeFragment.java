/*
 * Edits the size, letter spacing and horizontal alignment of a StrokeText that the host passes in,
 * together with the stroke panel, through setTextView. After each size or spacing change it calls
 * controlSize on the stroke fragment, which reapplies that fragment's current stroke width and
 * colour to the text. Spacing is done by rewriting the text itself with no-break spaces between
 * characters, not through a spacing property. Both references must be set before any control
 * fires.
 */
package com.brabeno.watermarkcamera.activity.editword;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.ui.widget.StrokeText;

/**
 * @Description 文字大小处理
 */
public class EditWordSizeFragment extends BaseFragment {


    private RadioGroup radioGroup;

    private StrokeText textView;

    private SeekBar seekBar_size;
    private SeekBar seekBar_space;
    /**
     * Receives controlSize after each size or spacing change; it must be non-null by then.
     */
    private EditWordStrokeFragment strokeFragment;

    public static EditWordSizeFragment getInstance() {


        return new EditWordSizeFragment();
    }

    public void setTextView(StrokeText textView, EditWordStrokeFragment strokeFragment) {
        this.textView = textView;
        this.strokeFragment = strokeFragment;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_water_size;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        radioGroup = view.findViewById(R.id.radioGroup);
        seekBar_size = view.findViewById(R.id.seekBar_size);

        seekBar_space = view.findViewById(R.id.seekBar_space);

    }

    @Override
    protected void setData() {
        super.setData();


        seekBar_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division gives whole sizes in TextView's default sp unit: progress 30
                // gives 1500 / 100 = 15, and progress 0 gives size 0.
                textView.setTextSize(progress * 50/100);
                strokeFragment.controlSize();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        seekBar_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Maps progress 0..100 to a step of 0..10 that chooses how many no-break spaces go
                // between characters.
                int size = progress * 10 / 100;
                StringBuilder stringBuilder = new StringBuilder();
                // With empty text nothing is rebuilt and controlSize is not called.
                if(!TextUtils.isEmpty(textView.getText())){

                    // Strips the padding left by the last move first, so each move replaces the
                    // gaps instead of adding to them; any U+00A0 in the user's own text is removed
                    // as well.
                    String str = textView.getText().toString().replaceAll("\u00A0","");


                    // Padding goes between characters, never after the last one. Step 0–2 inserts
                    // one space, 3–5 two, 6–8 three and 9 or more four, so even progress 0 leaves
                    // one space: "abc" at step 4 becomes "a", two spaces, "b", two spaces, "c".
                    for (int j = 0; j < str.length(); j++) {
                        stringBuilder.append(str.charAt(j));
                        if(j != str.length() - 1){
                            if(size >= 0 && size < 3){
                                stringBuilder.append("\u00A0");             // unicode 160 with no cofusion of space
                            }else if(size >= 3 && size < 6){
                                stringBuilder.append("\u00A0\u00A0");             // unicode 160 with no cofusion of space
                            }else if(size >= 6 && size < 9){
                                stringBuilder.append("\u00A0\u00A0\u00A0");             // unicode 160 with no cofusion of space
                            }else {
                                stringBuilder.append("\u00A0\u00A0\u00A0\u00A0");             // unicode 160 with no cofusion of space
                            }

                        }
                    }
                    textView.setText(stringBuilder.toString());
                    // Logs each rebuilt string at error level.
                    Log.e("textView:::",stringBuilder.toString());
                    strokeFragment.controlSize();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //监听事件

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // Each case passes only a horizontal flag, which replaces whatever gravity the
                // view had before; an id not listed leaves the gravity as it is.
                switch (checkedId){
                    case R.id.radio_left:
                        textView.setGravity(Gravity.LEFT);

                        break;

                    case R.id.radio_center:
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        break;

                    case R.id.radio_right:
                        textView.setGravity(Gravity.RIGHT);
                        break;

                }
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

}
