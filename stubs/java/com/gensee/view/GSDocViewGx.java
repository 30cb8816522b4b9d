// Stand-in for the Gensee SDK's GSDocViewGx (not served by any registry): the document board, a plain view; the stand-in players draw no documents.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocViewGx extends View {

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
