/*
 * Maps 43 string resource names to consecutive int IDs, 2131886377 through 2131886419. The fields
 * hold only IDs; no text appears in this class. As compile-time constants they are inlined into
 * every reader, and the private constructor prevents instances.
 */
package piano.dance.music.game.beat;

public final class R$string {
  public static final int mbridge_cm_feedback_btn_text = 2131886377;

  public static final int mbridge_cm_feedback_dialog_close_close = 2131886378;

  public static final int mbridge_cm_feedback_dialog_close_submit = 2131886379;

  /**
   * Six mbridge_cm_feedback_dialog_content_* IDs run from 2131886380 to 2131886385; the fraud and
   * misleading entries sort first by name.
   */
  public static final int mbridge_cm_feedback_dialog_content_fraud = 2131886380;

  public static final int mbridge_cm_feedback_dialog_content_misleading = 2131886381;

  public static final int mbridge_cm_feedback_dialog_content_not_play = 2131886382;

  public static final int mbridge_cm_feedback_dialog_content_other = 2131886383;

  public static final int mbridge_cm_feedback_dialog_content_por_violence = 2131886384;

  public static final int mbridge_cm_feedback_dialog_content_sound_problems = 2131886385;

  public static final int mbridge_cm_feedback_dialog_privacy_des = 2131886386;

  public static final int mbridge_cm_feedback_dialog_submit_notice = 2131886387;

  public static final int mbridge_cm_feedback_dialog_title = 2131886388;

  /**
   * The 17 mbridge_download_notify_* entries fill 2131886389 through 2131886405 without a gap:
   * 2131886405 − 2131886389 = 16.
   */
  public static final int mbridge_download_notify_cancel = 2131886389;

  public static final int mbridge_download_notify_continue = 2131886390;

  public static final int mbridge_download_notify_download_failed = 2131886391;

  public static final int mbridge_download_notify_download_finish_to_install = 2131886392;

  public static final int mbridge_download_notify_download_interrupt = 2131886393;

  public static final int mbridge_download_notify_downloading = 2131886394;

  public static final int mbridge_download_notify_ins = 2131886395;

  public static final int mbridge_download_notify_ins_progress_des = 2131886396;

  public static final int mbridge_download_notify_network_error = 2131886397;

  public static final int mbridge_download_notify_open = 2131886398;

  public static final int mbridge_download_notify_open_progress_des = 2131886399;

  public static final int mbridge_download_notify_pause = 2131886400;

  public static final int mbridge_download_notify_prefix_download = 2131886401;

  public static final int mbridge_download_notify_prefix_pause = 2131886402;

  public static final int mbridge_download_notify_start_download = 2131886403;

  public static final int mbridge_download_notify_update_finish_to_install = 2131886404;

  public static final int mbridge_download_notify_update_package = 2131886405;

  public static final int mbridge_reward_appdesc = 2131886406;

  public static final int mbridge_reward_apptitle = 2131886407;

  public static final int mbridge_reward_clickable_cta_btntext = 2131886408;

  public static final int mbridge_reward_endcard_ad = 2131886409;

  public static final int mbridge_reward_endcard_vast_notice = 2131886410;

  public static final int mbridge_reward_heat_count_unit = 2131886411;

  public static final int mbridge_reward_install = 2131886412;

  /**
   * _time_complete, _time_left and _time_left_skip_time are 2131886413, 2131886414 and 2131886415;
   * the last is a separate string, not a format of the second.
   */
  public static final int mbridge_reward_video_view_reward_time_complete = 2131886413;

  public static final int mbridge_reward_video_view_reward_time_left = 2131886414;

  public static final int mbridge_reward_video_view_reward_time_left_skip_time = 2131886415;

  public static final int mbridge_reward_viewed_text_str = 2131886416;

  /**
   * mbridge_splash_count_time_can_skip, _not and _s close the class at 2131886417 to 2131886419,
   * so each suffix selects a different ID.
   */
  public static final int mbridge_splash_count_time_can_skip = 2131886417;

  public static final int mbridge_splash_count_time_can_skip_not = 2131886418;

  public static final int mbridge_splash_count_time_can_skip_s = 2131886419;

  private R$string() {}
}
