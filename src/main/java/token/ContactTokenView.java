/*
 * A single-line text view drawn in code as a rounded light chip for one token. Padding, radius and
 * gap are given in dp and converted with the display density. setItem picks the text from the
 * item's type.
 */
package token;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalvenix.android.wedrive.organize.data.EmployeeInfo;

/**
 * One token of ContactsCompletionView: a rounded chip showing the employee's user_name (any other
 * object shows its text).
 */
public class ContactTokenView extends TextView {

    public ContactTokenView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 8 dp at the sides and 3 dp above and below. The right side gets 4 dp more to cover the
        // inset gap, so the text sits 8 dp from the chip's edge. Example: at density 2 the padding
        // is 16, 6, 24 and 6 px; the int casts drop fractions.
        int h = (int) (8 * density), v = (int) (3 * density), gap = (int) (4 * density);
        setPadding(h, v, h + gap, v);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setSingleLine(true);
        GradientDrawable chip = new GradientDrawable();
        chip.setCornerRadius(12 * density);
        chip.setColor(Color.parseColor("#EEF1F6"));
        // The inset leaves a gap after each chip.
        setBackground(new InsetDrawable(chip, 0, 0, gap, 0));
    }

    public void setItem(Object item) {
        if (item instanceof EmployeeInfo) {
            String name = ((EmployeeInfo) item).getUser_name();
            // A null name shows as empty text rather than "null".
            setText(name == null ? "" : name);
        } else {
            // Any other object shows its toString text, and null shows empty text.
            setText(item == null ? "" : String.valueOf(item));
        }
    }
}
