/*
 * Tests IconFaceHandler.addIconFaces on SpannableStrings. Face codes inside the given index range
 * become IconFaceSpans, while unknown codes and codes before the range stay plain text. The
 * delete-key code gets a span only when it fills the whole range. The ranges helper turns the
 * spans into a string, so each assertion checks positions and drawable widths at once.
 */
package callara.client.android.petstar.ui.face.pet;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconFaceHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes each IconFaceSpan as start-end, then its drawable's width, in the order getSpans
     * returns them; an empty string means no span was added.
     */
    private static String ranges(SpannableString text) {
        StringBuilder ranges = new StringBuilder();
        for (IconFaceSpan span : text.getSpans(0, text.length(), IconFaceSpan.class)) {
            ranges.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ')
                    .append(span.getDrawable().getBounds().width()).append(';');
        }
        return ranges.toString();
    }

    @Test
    public void knownFacesInTheRangeBecomeSpans() {
        // "[可爱]" before the range and the unknown "[未知]" stay text; "[可爱]" at 12 and "[OK]" at 18 get spans
        SpannableString text = new SpannableString("[可爱]你好啊[未知]和[可爱]再见[OK]");
        // The range runs from 4 to 18. The face that starts exactly at the end index 18 is still
        // matched. Both spans get width 20 from the 20f size, with the 1.5f argument leaving that
        // width unchanged here.
        IconFaceHandler.addIconFaces(context, text, 20f, 1.5f, 4, text.length() - 4);
        assertEquals("12-16 20;18-22 20;", ranges(text));
    }

    @Test
    public void deleteKeyOnlyAsTheWholeRange() {
        SpannableString key = new SpannableString("ab[删除键]");
        // The range starts at the key's index 2, and the span covers the whole key, 2 to 7; at
        // size 16 with factor 2 it is drawn 32 wide.
        IconFaceHandler.addIconFaces(context, key, 16f, 2f, 2, 5);
        assertEquals("2-7 32;", ranges(key));

        SpannableString inText = new SpannableString("a[删除键]b");
        IconFaceHandler.addIconFaces(context, inText, 16f, 2f, 0, inText.length());
        // Inside a range that spans the whole text, the same key gets no span.
        assertEquals("", ranges(inText));
    }
}
