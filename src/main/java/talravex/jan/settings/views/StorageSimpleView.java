package talravex.jan.settings.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MemoryView's bar for a storage: setUsage takes the used amount, so the bar shows the used share.
 */
public class StorageSimpleView extends MemoryView {

	public StorageSimpleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both values in the same unit; total must be above zero.
	 */
	public void setUsage(long used, long total) {
		// MemoryView draws the complement of its first value.
		setMemory(total - used, total);
	}
}
