/*
 * Drives the answer-input widgets inside a hosted activity and checks what they show and what they
 * give back. The fill-in box shortens long text while unfocused but keeps the whole answer. The
 * formula box turns image tags into latex, or returns them as tags. The rich editor reports its
 * input-box count through a listener, and the helper shows or hides the toolbar on keyboard
 * changes for bound editors. Most tests build views with host(), attach them with show() and run
 * pending work with idle() before asserting. The last test drives the image task queue directly,
 * with processTask overridden to record callbacks instead of loading.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.UiTestBase;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.tools.XLLatexEditUIHelper;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Answer-input controls: the fill-in box, the formula box, the rich answer editor with its
 * numbered input boxes, and the formula toolbar that follows the keyboard.
 */
public class AnswerInputControlsTest extends UiTestBase {

    /**
     * Holds one MagicImageEditText 200 pixels high so the toolbar test has an editor inside a
     * fragment; editor stays null until onCreateView runs, which happens during the commitNow in
     * that test.
     */
    public static class EditorFragment extends Fragment {
        MagicImageEditText editor;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getContext());
            editor = new MagicImageEditText(getContext());
            layout.addView(editor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            return layout;
        }
    }

    @Test
    public void fillInBoxShortensLongAnswersAndLocksOnceGraded() {
        // Both boxes are 300 pixels wide in a vertical column so focus can move from one to the
        // other; moving focus away from first is what brings back its shortened display.
        HostActivity host = host();
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        MagicEditText first = new MagicEditText(host);
        MagicEditText second = new MagicEditText(host);
        column.addView(first, new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(second, new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        show(host, column, ViewGroup.LayoutParams.MATCH_PARENT);

        // Ten characters bound while unfocused show as the first seven plus three dots
        // (abcdefg..., still ten characters), while getRealText returns the whole answer.
        first.bindText("abcdefghij", QuestionState.OptionStateEnum.Selected);
        assertEquals("abcdefg...", first.getText().toString());
        assertEquals("abcdefghij", first.getRealText());

        // Focus shows the full text for editing; an eleven-character text set then is shortened
        // again once second takes focus, and getRealText keeps all eleven.
        first.requestFocus();
        assertEquals("abcdefghij", first.getText().toString());
        first.setText("abcdefghijk");
        second.requestFocus();
        assertEquals("abcdefg...", first.getText().toString());
        assertEquals("abcdefghijk", first.getRealText());

        // Graded states lock the box: Correct expects green text on a disabled box, and Disable
        // expects red text on a disabled box even with an empty answer.
        first.bindText("abcdefghij", QuestionState.OptionStateEnum.Correct);
        assertFalse(first.isEnabled());
        assertEquals(app().getResources().getColor(R.color.green_23c865), first.getCurrentTextColor());
        second.bindText("", QuestionState.OptionStateEnum.Disable);
        assertFalse(second.isEnabled());
        assertEquals(app().getResources().getColor(R.color.red_f03c3c), second.getCurrentTextColor());
    }

    @Test
    public void fillInBoxKeepsATypedAnswerWithThreeDots() {
        // A typed answer that itself ends in three dots must come back unchanged from getRealText,
        // so the box must not mistake it for its own shortened display.
        MagicEditText box = new MagicEditText(host());
        box.setText("0.3...");
        assertEquals("0.3...", box.getRealText());
    }

    @Test
    public void formulaBoxGivesBackItsFormulasAsLatexOrTags() {
        HostActivity host = host();
        MagicLatexEditText box = show(host, new MagicLatexEditText(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The img tag carries an XLLatex attribute; after idle the box holds one ImageSpan for it,
        // getData(true) swaps the image for its latex value (x^2+1) and getData(false) returns the
        // tag text as bound.
        box.bindData("<img src=\"http://files.example/f1.png\" XLLatex=\"x^2\"/>+1");
        idle();
        assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);
        assertEquals("x^2+1", box.getData(true));
        assertEquals("<img src=\"http://files.example/f1.png\" XLLatex=\"x^2\"/>+1", box.getData(false));

        // A formula from the handwriting page goes in at the cursor.
        box.setSelection(0);
        // With the cursor at 0 the inserted formula's latex y lands before x^2, so the latex data
        // reads yx^2+1.
        box.inputLatex("<img src=\"http://files.example/f2.png\" />", "y");
        assertEquals("yx^2+1", box.getData(true));

        // A formula answer graded wrong is redrawn red.
        box.bindText("<img src=\"http://f/a.png?\\png\" XLLatex=\"z\"/>", QuestionState.InputStateEnum.Wrong);
        // The tag text is also the assertion message, so a failure prints what the box produced;
        // the check only looks for the red colour command right after the png marker.
        assertTrue(box.getData(false), box.getData(false).contains("\\png \\color{red}"));
    }

    @Test
    public void richEditorCountsItsInputBoxes() {
        HostActivity host = host();
        MagicImageEditText editor = show(host, new MagicImageEditText(host), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Number bitmaps come from this helper; next holds the number to draw next and is a
        // one-element array so the anonymous class can change it, starting at 1 and set back to 1
        // by resetNumber.
        final PlaceHolderBitmapHelper numbers = new PlaceHolderBitmapHelper(host, R.mipmap.magic_text_image_loading, R.color.blue, 12);
        final int[] next = {1};
        final List<Integer> counts = new ArrayList<>();
        // The tag set here is the prefix both img sources below start with, and getData writes the
        // boxes back with it.
        editor.setInputTag("FENREZOAndroidInput_");
        editor.bindListener(new MagicImageEditText.IInputChangeListener() {
            @Override
            public void onInputTagModified(int inputCount) {
                counts.add(inputCount);
            }
        }, new PlaceHolderBitmapHelper.IPlaceHolder() {
            @Override
            public Bitmap getPlaceHolderBitmap() {
                return numbers.generateBitMap(next[0]++);
            }

            @Override
            public void resetNumber() {
                next[0] = 1;
            }
        });
        editor.bindData("解：<img src=\"FENREZOAndroidInput_1\" />和<img src=\"FENREZOAndroidInput_2\" />");
        // Binding text with two input boxes fires the listener once, with the count 2.
        assertEquals(Arrays.asList(2), counts);
        assertEquals("解：<img src=\"FENREZOAndroidInput_1\" />和<img src=\"FENREZOAndroidInput_2\" />", editor.getData());

        // Deleting the first box renumbers what is left.
        Editable text = editor.getText();
        // Deleting exactly the span's range removes the box as one unit; the listener then gets
        // the count 1, and the box that is left is still written back with the src ending in 2.
        ImageSpan firstBox = text.getSpans(0, text.length(), ImageSpan.class)[0];
        text.delete(text.getSpanStart(firstBox), text.getSpanEnd(firstBox));
        assertEquals(Arrays.asList(2, 1), counts);
        assertEquals("解：和<img src=\"FENREZOAndroidInput_2\" />", editor.getData());
    }

    @Test
    public void formulaToolbarShowsWithTheKeyboardOnABoundEditor() {
        HostActivity host = host();
        EditorFragment fragment = new EditorFragment();
        LatexInputToolBar toolBar = new LatexInputToolBar(host);
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayoutHolder holder = new FrameLayoutHolder(host);
        column.addView(holder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        column.addView(toolBar);
        show(host, column, ViewGroup.LayoutParams.MATCH_PARENT);
        // commitNow adds the fragment at once, so onCreateView has run and fragment.editor exists
        // before the helper binds it; the transaction needs the holder's generated id.
        host.getSupportFragmentManager().beginTransaction().add(holder.getId(), fragment).commitNow();
        idle();

        XLLatexEditUIHelper helper = new XLLatexEditUIHelper(toolBar, host, fragment);
        helper.bindEditTextAdd(fragment.editor, true);
        fragment.editor.requestFocus();
        // onKeyboardChange is called directly with a shown flag and a height; for the focused
        // bound editor, true shows the toolbar and its image button and false hides it.
        helper.onKeyboardChange(true, 600);
        assertEquals(View.VISIBLE, toolBar.getVisibility());
        assertEquals(View.VISIBLE, toolBar.mTvChooseImg.getVisibility());
        helper.onKeyboardChange(false, 0);
        assertEquals(View.GONE, toolBar.getVisibility());

        // An editor no longer bound keeps the toolbar hidden.
        helper.bindEditTextRemove(fragment.editor);
        helper.onKeyboardChange(true, 600);
        assertEquals(View.GONE, toolBar.getVisibility());
        helper.release();

        // transformUploadValue leaves plain text as it is and replaces a formula tag with its
        // latex value.
        assertEquals(Arrays.asList("a", "x^2"), XLLatexUIHelper.transformUploadValue(
                Arrays.asList("a", "<img src=\"http://f/1.png\" XLLatex=\"x^2\"/>")));
    }

    /** A container with its own id for the fragment. */
    static class FrameLayoutHolder extends android.widget.FrameLayout {
        FrameLayoutHolder(android.content.Context context) {
            super(context);
            // A generated id lets the fragment transaction find this container.
            setId(View.generateViewId());
        }
    }

    @Test
    public void imageQueueAnswersEachRequestForAWaitingImageOnceWithinItsLimit() {
        final List<ILoadingCallback> started = new ArrayList<>();
        // The queue gets null and a limit of 1; processTask only records the callback, so nothing
        // is loaded and any other answer to a callback comes from the queue itself.
        ImageTaskQueue queue = new ImageTaskQueue(null, 1) {
            @Override
            public void processTask(String url, ILoadingCallback callback) {
                started.add(callback);
            }
        };
        CallCount running = new CallCount(), normal = new CallCount(), normalAgain = new CallCount();
        CallCount large = new CallCount(), largeAgain = new CallCount();
        // Urls b and c are each requested twice; only the first request for each url should reach
        // processTask, and the duplicate should be answered exactly once by the queue.
        queue.addTaskAndExec("a", 0, 1, running);
        queue.addTaskAndExec("b", 0, 1, normal);
        queue.addTaskAndExec("b", 0, 1, normalAgain);
        queue.addTaskAndExec("c", 1, 1, large);
        queue.addTaskAndExec("c", 1, 1, largeAgain);
        queue.loadMore("a", null, null);
        queue.loadMore("b", null, null);
        queue.loadMore("c", null, null);
        // After loadMore for each url, processTask has seen one callback per url, in request
        // order.
        assertEquals(Arrays.<ILoadingCallback>asList(running, normal, large), started);
        assertEquals(1, normalAgain.calls);
        assertEquals(1, largeAgain.calls);
    }

    /**
     * Counts onSuccess and onFail alike, so the test checks how often a callback is answered, not
     * which outcome it gets.
     */
    private static class CallCount implements ILoadingCallback {
        int calls;

        @Override
        public void onSuccess(Drawable drawable, Bitmap bitmap) {
            calls++;
        }

        @Override
        public void onFail() {
            calls++;
        }
    }
}
