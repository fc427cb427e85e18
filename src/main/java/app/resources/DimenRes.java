/*
 * Holds integer identifiers for dimension values, one public static final int per name, grouped by
 * name prefix and rising in number with the order of declaration. Most fields carry a literal in
 * their declaration, so they are compile-time constants that the Java compiler copies into every
 * class that reads them. Twelve are declared blank and receive their number in the static
 * initializer at the end, so reads of those go through this class at run time and force it to
 * initialize first. Nothing here computes or checks anything; callers only read fields by name.
 */
package app.resources;

/**
 * Every member is static and the class has no instance fields, so it serves only as a namespace
 * for its int values.
 */
public final class DimenRes {
    /**
     * Because this field has a literal initializer it is a constant variable: a class that reads
     * it compiles 2131165844 into its own bytecode, so changing the number here does not reach
     * such callers until they are recompiled.
     */
    public static final int abc_action_bar_content_inset_material = 2131165844;

    public static final int abc_action_bar_content_inset_with_nav = 2131165845;

    public static final int abc_action_bar_default_height_material = 2131165846;

    public static final int abc_action_bar_default_padding_end_material = 2131165847;

    public static final int abc_action_bar_default_padding_start_material = 2131165848;

    public static final int abc_action_bar_elevation_material = 2131165849;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131165850;

    public static final int abc_action_bar_overflow_padding_end_material = 2131165851;

    public static final int abc_action_bar_overflow_padding_start_material = 2131165852;

    /**
     * With no initializer this field is not a constant variable; the static block sets it to
     * 2131165853, so readers load it at run time, and it cannot be used as a switch case label or
     * an annotation element value.
     */
    public static final int abc_action_bar_stacked_max_height;

    public static final int abc_action_bar_stacked_tab_max_width;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165855;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131165856;

    public static final int abc_action_button_min_height_material = 2131165857;

    public static final int abc_action_button_min_width_material = 2131165858;

    public static final int abc_action_button_min_width_overflow_material = 2131165859;

    public static final int abc_alert_dialog_button_bar_height = 2131165860;

    public static final int abc_alert_dialog_button_dimen = 2131165861;

    public static final int abc_button_inset_horizontal_material = 2131165862;

    public static final int abc_button_inset_vertical_material = 2131165863;

    public static final int abc_button_padding_horizontal_material = 2131165864;

    public static final int abc_button_padding_vertical_material = 2131165865;

    /**
     * This field and abc_config_prefDialogWidth get 2131165866 and 2131165867 in the static block,
     * which fills the numbers between the inline values 2131165865 and 2131165868, so the rising
     * order holds even though the assignments sit elsewhere.
     */
    public static final int abc_cascading_menus_min_smallest_width;

    public static final int abc_config_prefDialogWidth;

    public static final int abc_control_corner_material = 2131165868;

    public static final int abc_control_inset_material = 2131165869;

    public static final int abc_control_padding_material = 2131165870;

    public static final int abc_dialog_corner_radius_material = 2131165871;

    public static final int abc_dialog_fixed_height_major = 2131165872;

    public static final int abc_dialog_fixed_height_minor = 2131165873;

    public static final int abc_dialog_fixed_width_major = 2131165874;

    public static final int abc_dialog_fixed_width_minor = 2131165875;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165876;

    public static final int abc_dialog_list_padding_top_no_title = 2131165877;

    public static final int abc_dialog_min_width_major = 2131165878;

    public static final int abc_dialog_min_width_minor = 2131165879;

    public static final int abc_dialog_padding_material = 2131165880;

    public static final int abc_dialog_padding_top_material = 2131165881;

    public static final int abc_dialog_title_divider_material = 2131165882;

    public static final int abc_disabled_alpha_material_dark = 2131165883;

    public static final int abc_disabled_alpha_material_light = 2131165884;

    /**
     * Blank final; the static block gives it 2131165885 and the next field 2131165886, so the run
     * of numbers from 2131165884 to 2131165887 stays unbroken across inline and block-assigned
     * fields.
     */
    public static final int abc_dropdownitem_icon_width;

    public static final int abc_dropdownitem_text_padding_left;

    public static final int abc_dropdownitem_text_padding_right = 2131165887;

    public static final int abc_edit_text_inset_bottom_material = 2131165888;

    public static final int abc_edit_text_inset_horizontal_material = 2131165889;

    public static final int abc_edit_text_inset_top_material = 2131165890;

    public static final int abc_floating_window_z = 2131165891;

    public static final int abc_list_item_height_large_material = 2131165892;

    public static final int abc_list_item_height_material = 2131165893;

    public static final int abc_list_item_height_small_material = 2131165894;

    public static final int abc_list_item_padding_horizontal_material = 2131165895;

    public static final int abc_panel_menu_list_width = 2131165896;

    public static final int abc_progress_bar_height_material = 2131165897;

    /**
     * Assigned 2131165898 in the static block, with the width field below taking 2131165899; code
     * that needs either number as a compile-time constant, such as a case label, cannot use these
     * two fields.
     */
    public static final int abc_search_view_preferred_height;

    public static final int abc_search_view_preferred_width;

    public static final int abc_seekbar_track_background_height_material = 2131165900;

    public static final int abc_seekbar_track_progress_height_material = 2131165901;

    public static final int abc_select_dialog_padding_start_material = 2131165902;

    public static final int abc_switch_padding = 2131165903;

    public static final int abc_text_size_body_1_material = 2131165904;

    public static final int abc_text_size_body_2_material = 2131165905;

    public static final int abc_text_size_button_material = 2131165906;

    public static final int abc_text_size_caption_material = 2131165907;

    public static final int abc_text_size_display_1_material = 2131165908;

    public static final int abc_text_size_display_2_material = 2131165909;

    public static final int abc_text_size_display_3_material = 2131165910;

    public static final int abc_text_size_display_4_material = 2131165911;

    public static final int abc_text_size_headline_material = 2131165912;

    public static final int abc_text_size_large_material = 2131165913;

    public static final int abc_text_size_medium_material = 2131165914;

    public static final int abc_text_size_menu_header_material = 2131165915;

    public static final int abc_text_size_menu_material = 2131165916;

    public static final int abc_text_size_small_material = 2131165917;

    public static final int abc_text_size_subhead_material = 2131165918;

    public static final int abc_text_size_subtitle_material_toolbar = 2131165919;

    public static final int abc_text_size_title_material = 2131165920;

    public static final int abc_text_size_title_material_toolbar = 2131165921;

    /**
     * The numbering jumps from 2131165921 on the previous field to 2131165934 here; no field in
     * this class holds the values in between, so a search of this class by number in that range
     * finds no name.
     */
    public static final int compat_button_inset_horizontal_material = 2131165934;

    public static final int compat_button_inset_vertical_material = 2131165935;

    public static final int compat_button_padding_horizontal_material = 2131165936;

    public static final int compat_button_padding_vertical_material = 2131165937;

    public static final int compat_control_corner_material = 2131165938;

    public static final int compat_notification_large_icon_max_height = 2131165939;

    public static final int compat_notification_large_icon_max_width = 2131165940;

    /**
     * Another jump, from 2131165940 on the field above to 2131165990; the values between are not
     * named in this class.
     */
    public static final int disabled_alpha_material_dark = 2131165990;

    public static final int disabled_alpha_material_light = 2131165991;

    public static final int highlight_alpha_material_colored = 2131165997;

    public static final int highlight_alpha_material_dark = 2131165998;

    public static final int highlight_alpha_material_light = 2131165999;

    public static final int hint_alpha_material_dark = 2131166000;

    public static final int hint_alpha_material_light = 2131166001;

    public static final int hint_pressed_alpha_material_dark = 2131166002;

    public static final int hint_pressed_alpha_material_light = 2131166003;

    /**
     * The numbers skip from 2131166003 to 2131166181 at this field, the largest gap in the class.
     */
    public static final int notification_action_icon_size = 2131166181;

    public static final int notification_action_text_size = 2131166182;

    public static final int notification_big_circle_margin = 2131166183;

    public static final int notification_content_margin_start = 2131166184;

    public static final int notification_large_icon_height = 2131166185;

    public static final int notification_large_icon_width = 2131166186;

    public static final int notification_main_column_padding_top = 2131166187;

    public static final int notification_media_narrow_margin = 2131166188;

    public static final int notification_right_icon_size = 2131166189;

    public static final int notification_right_side_padding_top = 2131166190;

    public static final int notification_small_icon_background_padding = 2131166191;

    public static final int notification_small_icon_size_as_large = 2131166192;

    public static final int notification_subtext_size = 2131166193;

    public static final int notification_top_pad = 2131166194;

    public static final int notification_top_pad_large_text = 2131166195;

    /**
     * After a jump from 2131166195 to 2131166202, the tooltip fields take consecutive numbers up
     * to 2131166209, the highest in the class.
     */
    public static final int tooltip_corner_radius = 2131166202;

    public static final int tooltip_horizontal_padding = 2131166203;

    public static final int tooltip_margin = 2131166204;

    /**
     * This field and the next are block-assigned 2131166205 and 2131166206, the inline
     * tooltip_vertical_padding keeps 2131166207, and the two y-offset fields below take 2131166208
     * and 2131166209 from the static block.
     */
    public static final int tooltip_precise_anchor_extra_offset;

    public static final int tooltip_precise_anchor_threshold;

    public static final int tooltip_vertical_padding = 2131166207;

    public static final int tooltip_y_offset_non_touch;

    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, when the class is first initialized, after the inline constants are in place;
        // the Java compiler requires each of the twelve blank finals above to be assigned exactly
        // once here, so adding such a field without a line in this block, or assigning one twice,
        // stops compilation.
        abc_action_bar_stacked_max_height = 2131165853;
        abc_action_bar_stacked_tab_max_width = 2131165854;
        abc_cascading_menus_min_smallest_width = 2131165866;
        abc_config_prefDialogWidth = 2131165867;
        abc_dropdownitem_icon_width = 2131165885;
        abc_dropdownitem_text_padding_left = 2131165886;
        abc_search_view_preferred_height = 2131165898;
        abc_search_view_preferred_width = 2131165899;
        tooltip_precise_anchor_extra_offset = 2131166205;
        tooltip_precise_anchor_threshold = 2131166206;
        tooltip_y_offset_non_touch = 2131166208;
        // Last assignment of the block, setting the class's largest value, one above the
        // 2131166208 given to tooltip_y_offset_non_touch.
        tooltip_y_offset_touch = 2131166209;
    }
}
