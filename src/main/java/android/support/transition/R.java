package android.support.transition;

public final class R {

    public static final class id {
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230738;
        public static final int action_text = 2131230744;
        public static final int actions = 2131230745;
        public static final int async = 2131230753;
        public static final int blocking = 2131230758;
        public static final int chronometer = 2131230777;
        public static final int forever = 2131230863;
        public static final int ghost_view = 2131230867;
        public static final int icon = 2131230872;
        public static final int icon_group = 2131230873;
        public static final int info = 2131230878;
        public static final int italic = 2131230881;
        public static final int line1 = 2131230898;
        public static final int line3 = 2131230899;
        public static final int normal = 2131230923;
        public static final int notification_background = 2131230924;
        public static final int notification_main_column = 2131230925;
        public static final int notification_main_column_container = 2131230926;
        public static final int parent_matrix = 2131230934;
        public static final int right_icon = 2131230952;
        public static final int right_side = 2131230953;
        public static final int save_image_matrix = 2131230955;
        public static final int save_non_transition_alpha = 2131230956;
        public static final int save_scale_type = 2131230957;
        public static final int tag_transition_group = 2131231000;
        public static final int text = 2131231001;
        public static final int text2 = 2131231002;
        public static final int time = 2131231009;
        public static final int title = 2131231010;
        public static final int transition_current_scene = 2131231020;
        public static final int transition_layout_save = 2131231021;
        public static final int transition_position = 2131231022;
        public static final int transition_scene_layoutid_cache = 2131231023;
        public static final int transition_transform = 2131231024;
    }
}
