// Stand-in for the Gensee SDK's GSImplChatView (not served by any registry): the live room's chat area, a plain light grey frame.
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSImplChatView extends FrameLayout {

    public GSImplChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
    }
}
