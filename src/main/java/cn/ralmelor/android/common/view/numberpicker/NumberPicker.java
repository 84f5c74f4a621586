package cn.ralmelor.android.common.view.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralmelor.android.common.R;

/**
 * Picks a whole number between a minimum and a maximum: an increment button, the value (which
 * can also be typed) and a decrement button. Stepping past an end wraps round to the other end.
 */
public class NumberPicker extends LinearLayout {

	/** Told when the user changes the value. */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	private int minValue;
	private int maxValue;
	private int value;
	private final EditText input;
	private OnValueChangeListener listener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker_with_selector_wheel, this, true);
		input = (EditText) findViewById(R.id.np__numberpicker_input);
		findViewById(R.id.np__increment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValueBy(1);
			}
		});
		findViewById(R.id.np__decrement).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValueBy(-1);
			}
		});
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					commitInput();
				}
				return false;
			}
		});
		input.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					commitInput();
				}
			}
		});
		showValue();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		if (maxValue < minValue) {
			maxValue = minValue;
		}
		if (value < minValue) {
			value = minValue;
		}
		showValue();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (minValue > maxValue) {
			minValue = maxValue;
		}
		if (value > maxValue) {
			value = maxValue;
		}
		showValue();
	}

	/** Sets the value without telling the listener; it is kept within the range. */
	public void setValue(int value) {
		this.value = Math.max(minValue, Math.min(maxValue, value));
		showValue();
	}

	private void changeValueBy(int step) {
		int next = value + step;
		if (next > maxValue) {
			next = minValue;
		} else if (next < minValue) {
			next = maxValue;
		}
		setValueByUser(next);
	}

	/** Takes a typed number; text that is no number, or out of range, puts the old value back. */
	private void commitInput() {
		try {
			int typed = Integer.parseInt(input.getText().toString().trim());
			if (typed >= minValue && typed <= maxValue) {
				setValueByUser(typed);
				return;
			}
		} catch (NumberFormatException e) {
			// falls through to show the old value
		}
		showValue();
	}

	private void setValueByUser(int newValue) {
		int old = value;
		value = newValue;
		showValue();
		if (old != newValue && listener != null) {
			listener.onValueChange(this, old, newValue);
		}
	}

	private void showValue() {
		input.setText(String.valueOf(value));
	}
}
