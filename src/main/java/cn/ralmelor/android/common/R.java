package cn.ralmelor.android.common;

public final class R {
    public static final class array {
        public static final int jazzy_effects = 2131361792;
    }
    public static final class attr {
        public static final int activeColor = 2130771972;
        public static final int activeRadius = 2130771980;
        public static final int activeType = 2130771978;
        public static final int centered = 2130771975;
        public static final int circleSeparation = 2130771979;
        public static final int fadeEnabled = 2130771984;
        public static final int fadeOut = 2130771976;
        public static final int inactiveColor = 2130771973;
        public static final int inactiveType = 2130771977;
        public static final int internalLayout = 2130771996;
        public static final int internalMaxHeight = 2130771993;
        public static final int internalMaxWidth = 2130771995;
        public static final int internalMinHeight = 2130771992;
        public static final int internalMinWidth = 2130771994;
        public static final int isAutoLoadOnBottom = 2130771970;
        public static final int isDropDownStyle = 2130771968;
        public static final int isOnBottomStyle = 2130771969;
        public static final int numberPickerStyle = 2130771987;
        public static final int outlineColor = 2130771986;
        public static final int outlineEnabled = 2130771985;
        public static final int radius = 2130771974;
        public static final int selectionDivider = 2130771989;
        public static final int selectionDividerHeight = 2130771990;
        public static final int selectionDividersDistance = 2130771991;
        public static final int shape = 2130771981;
        public static final int sidebuffer = 2130771971;
        public static final int solidColor = 2130771988;
        public static final int style = 2130771983;
        public static final int svg_raw_resource = 2130771982;
        public static final int virtualButtonPressedDrawable = 2130771997;
    }
    public static final class color {
        public static final int drop_down_list_footer_font_color = 2131099650;
        public static final int drop_down_list_header_font_color = 2131099648;
        public static final int drop_down_list_header_second_font_color = 2131099649;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165191;
        public static final int activity_vertical_margin = 2131165192;
        public static final int drop_down_list_footer_button_height = 2131165190;
        public static final int drop_down_list_footer_button_margin_left = 2131165189;
        public static final int drop_down_list_footer_progress_bar_height = 2131165188;
        public static final int drop_down_list_header_padding_bottom = 2131165185;
        public static final int drop_down_list_header_padding_top = 2131165184;
        public static final int drop_down_list_header_progress_bar_height = 2131165187;
        public static final int drop_down_list_header_release_min_distance = 2131165186;
    }
    public static final class drawable {
        public static final int drop_down_list_arrow = 2130837531;
        public static final int item_background_holo_dark = 2130837587;
        public static final int item_background_holo_light = 2130837588;
        public static final int item_divider_horizontal = 2130837590;
        public static final int item_divider_vertical = 2130837591;
        public static final int list_focused_holo = 2130837594;
        public static final int list_longpressed_holo = 2130837595;
        public static final int list_pressed_holo_dark = 2130837596;
        public static final int list_pressed_holo_light = 2130837597;
        public static final int list_selector_background_transition_holo_dark = 2130837598;
        public static final int list_selector_background_transition_holo_light = 2130837599;
        public static final int list_selector_disabled_holo_dark = 2130837600;
        public static final int list_selector_disabled_holo_light = 2130837601;
        public static final int np_numberpicker_selection_divider = 2130837624;
    }
    public static final class id {
        public static final int accordion = 2131230730;
        public static final int circle = 2131230727;
        public static final int cubein = 2131230731;
        public static final int cubeout = 2131230732;
        public static final int drop_down_list_footer_button = 2131230950;
        public static final int drop_down_list_footer_progress_bar = 2131230949;
        public static final int drop_down_list_header_default_text = 2131230954;
        public static final int drop_down_list_header_default_text_layout = 2131230952;
        public static final int drop_down_list_header_image = 2131230953;
        public static final int drop_down_list_header_progress_bar = 2131230951;
        public static final int drop_down_list_header_second_text = 2131230955;
        public static final int fill = 2131230725;
        public static final int fliphorizontal = 2131230733;
        public static final int flipvertical = 2131230734;
        public static final int jazzy_key = 2131230722;
        public static final int np__decrement = 2131230721;
        public static final int np__increment = 2131230720;
        public static final int np__numberpicker_input = 2131231045;
        public static final int rectangle = 2131230728;
        public static final int rotatedown = 2131230735;
        public static final int rotateup = 2131230736;
        public static final int stack = 2131230737;
        public static final int standard = 2131230738;
        public static final int stroke = 2131230726;
        public static final int svg = 2131230729;
        public static final int tablet = 2131230739;
        public static final int zoomin = 2131230740;
        public static final int zoomout = 2131230741;
    }
    public static final class layout {
        public static final int drop_down_list_footer = 2130903069;
        public static final int drop_down_list_header = 2130903070;
        public static final int number_picker_with_selector_wheel = 2130903093;
    }
    public static final class string {
        public static final int drop_down_list_footer_default_text = 2131296260;
        public static final int drop_down_list_footer_loading_text = 2131296261;
        public static final int drop_down_list_footer_no_more_text = 2131296262;
        public static final int drop_down_list_header_default_text = 2131296256;
        public static final int drop_down_list_header_loading_text = 2131296259;
        public static final int drop_down_list_header_pull_text = 2131296257;
        public static final int drop_down_list_header_release_text = 2131296258;
        public static final int image_content = 2131296263;
    }
    public static final class style {
        public static final int NPWidget = 2131427333;
        public static final int NPWidget_Holo_Light_NumberPicker = 2131427336;
        public static final int NPWidget_Holo_NumberPicker = 2131427335;
        public static final int NPWidget_NumberPicker = 2131427334;
        public static final int drop_down_list_footer_font_style = 2131427332;
        public static final int drop_down_list_footer_progress_bar_style = 2131427329;
        public static final int drop_down_list_header_font_style = 2131427330;
        public static final int drop_down_list_header_progress_bar_style = 2131427328;
        public static final int drop_down_list_header_second_font_style = 2131427331;
    }
    public static final class styleable {
        public static final int[] CircleFlowIndicator = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c
        };
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeRadius = 8;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_circleSeparation = 7;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int[] CustomShapeImageView = {
            0x7f01000d, 0x7f01000e
        };
        public static final int CustomShapeImageView_shape = 0;
        public static final int CustomShapeImageView_svg_raw_resource = 1;
        public static final int[] JazzyViewPager = {
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int JazzyViewPager_fadeEnabled = 1;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 0;
        public static final int[] NumberPicker = {
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d
        };
        public static final int NumberPicker_internalLayout = 8;
        public static final int NumberPicker_internalMaxHeight = 5;
        public static final int NumberPicker_internalMaxWidth = 7;
        public static final int NumberPicker_internalMinHeight = 4;
        public static final int NumberPicker_internalMinWidth = 6;
        public static final int NumberPicker_selectionDivider = 1;
        public static final int NumberPicker_selectionDividerHeight = 2;
        public static final int NumberPicker_selectionDividersDistance = 3;
        public static final int NumberPicker_solidColor = 0;
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        public static final int[] ViewFlow = {
            0x7f010003
        };
        public static final int ViewFlow_sidebuffer = 0;
        public static final int[] drop_down_list_attr = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
        public static final int drop_down_list_attr_isDropDownStyle = 0;
        public static final int drop_down_list_attr_isOnBottomStyle = 1;
    };
}
