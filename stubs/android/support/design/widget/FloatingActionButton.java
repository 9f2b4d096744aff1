// Stand-in for the design library's floating action button, which no reachable registry serves.
// A plain framework Button: it shows the word its layout gives and the theme's pressed state.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A text Button, unlike the design library's ImageButton-based one.
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
