package android.support.transition;

final public class R {
	public static final class id {
		public static final int action_container = 2131296312;
		public static final int action_divider = 2131296317;
		public static final int action_image = 2131296321;
		public static final int action_text = 2131296340;
		public static final int actions = 2131296342;
		public static final int async = 2131296357;
		public static final int blocking = 2131296362;
		public static final int chronometer = 2131296381;
		public static final int forever = 2131296475;
		public static final int ghost_view = 2131296481;
		public static final int icon = 2131296492;
		public static final int icon_group = 2131296493;
		public static final int info = 2131296505;
		public static final int italic = 2131296512;
		public static final int line1 = 2131296526;
		public static final int line3 = 2131296527;
		public static final int normal = 2131296581;
		public static final int notification_background = 2131296584;
		public static final int notification_main_column = 2131296585;
		public static final int notification_main_column_container = 2131296586;
		public static final int parent_matrix = 2131296601;
		public static final int right_icon = 2131296635;
		public static final int right_side = 2131296636;
		public static final int save_image_matrix = 2131296638;
		public static final int save_non_transition_alpha = 2131296639;
		public static final int save_scale_type = 2131296640;
		public static final int tag_transition_group = 2131296705;
		public static final int text = 2131296706;
		public static final int text2 = 2131296707;
		public static final int time = 2131296716;
		public static final int title = 2131296722;
		public static final int transition_current_scene = 2131296736;
		public static final int transition_layout_save = 2131296737;
		public static final int transition_position = 2131296738;
		public static final int transition_scene_layoutid_cache = 2131296739;
		public static final int transition_transform = 2131296740;
	}
}
