// Stand-in for SpinKit 1.x SpinKitView (com.github.ybq.android.spinkit): an indeterminate ProgressBar drawing a Sprite.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Wave;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        // Always Wave; SpinKitView reads SpinKit_Style.
        setIndeterminateDrawable(new Wave());
    }
}
