package uz.shift.colorpicker;

/**
 * Stand-in for LineColorPicker's listener (uz.shift.colorpicker.OnColorChangedListener), which no
 * registry here serves: told the colour the user picked.
 */
public interface OnColorChangedListener {

    void onColorChanged(int color);
}
