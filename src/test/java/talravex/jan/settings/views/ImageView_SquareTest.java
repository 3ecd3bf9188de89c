package talravex.jan.settings.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageView_SquareTest {

    @Test
    public void measuresToTheSmallerSide() {
        ImageView_Square view = new ImageView_Square(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme));
        view.measure(exactly(300), exactly(200));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
        view.measure(exactly(120), exactly(400));
        assertEquals(120, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }
}
