/*
 * Binds the card-redeem screen: two text inputs, buy and redeem buttons, member status labels, VIP
 * and SVIP limit and perk labels, a daily-remaining label, and a history list with its empty-state
 * label. inflate builds activity_card_redeem and passes the root to bind, which fetches each of
 * the seventeen children by id and only then calls the private constructor. Because the lookup
 * stops at the first missing id, every public field of a returned binding refers to a live view
 * inside the tree returned by getRoot.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityCardRedeemBinding implements ViewBinding {
  /**
   * This is the root view that bind cast to LinearLayout. getRoot returns it unchanged, so it is
   * the view to pass to setContentView or to add to a container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final TextView btnRedeem;

  @NonNull
  public final TextView dailyRemaining;

  @NonNull
  public final TextView historyEmpty;

  /**
   * Only the container is bound here. Any rows later placed inside it are not tracked by this
   * binding.
   */
  @NonNull
  public final LinearLayout historyList;

  /**
   * input and inputPwd are two independent EditText lookups. The binding neither reads nor
   * validates their text.
   */
  @NonNull
  public final EditText input;

  @NonNull
  public final EditText inputPwd;

  @NonNull
  public final TextView memberExpire;

  @NonNull
  public final TextView memberPoints;

  @NonNull
  public final TextView memberStatus;

  @NonNull
  public final TextView svipLimitLabel;

  @NonNull
  public final TextView svipLimitValue;

  @NonNull
  public final TextView svipPerks;

  @NonNull
  public final TextView vipLimitLabel;

  @NonNull
  public final TextView vipLimitValue;

  @NonNull
  public final TextView vipPerks;

  /**
   * Arguments arrive in the same order bind resolved them. A mismatch between this order and the
   * call in bind would silently swap fields of the same type.
   */
  private ActivityCardRedeemBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnBuy, @NonNull TextView btnRedeem, @NonNull TextView dailyRemaining,
      @NonNull TextView historyEmpty, @NonNull LinearLayout historyList, @NonNull EditText input,
      @NonNull EditText inputPwd, @NonNull TextView memberExpire, @NonNull TextView memberPoints,
      @NonNull TextView memberStatus, @NonNull TextView svipLimitLabel,
      @NonNull TextView svipLimitValue, @NonNull TextView svipPerks,
      @NonNull TextView vipLimitLabel, @NonNull TextView vipLimitValue, @NonNull TextView vipPerks) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBuy = btnBuy;
    this.btnRedeem = btnRedeem;
    this.dailyRemaining = dailyRemaining;
    this.historyEmpty = historyEmpty;
    this.historyList = historyList;
    this.input = input;
    this.inputPwd = inputPwd;
    this.memberExpire = memberExpire;
    this.memberPoints = memberPoints;
    this.memberStatus = memberStatus;
    this.svipLimitLabel = svipLimitLabel;
    this.svipLimitValue = svipLimitValue;
    this.svipPerks = svipPerks;
    this.vipLimitLabel = vipLimitLabel;
    this.vipLimitValue = vipLimitValue;
    this.vipPerks = vipPerks;
  }

  /**
   * The return type is narrowed from ViewBinding's View to LinearLayout, so callers get the
   * concrete root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This is a shortcut for inflating without a container. The root then has no parent, and its
   * layout parameters are not resolved until it is attached.
   */
  @NonNull
  public static ActivityCardRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself; attachment happens only in the explicit addView
   * when attachToParent is true. Binding runs after attachment, so a failed bind still leaves the
   * root added to the parent.
   */
  @NonNull
  public static ActivityCardRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_card_redeem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardRedeemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id variable is reassigned before every lookup, so after a break it always names the view
    // that was not found. Falling through to the end of the block without a break is impossible,
    // because the block ends in a return.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btn_redeem;
      TextView btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.daily_remaining;
      TextView dailyRemaining = ViewBindings.findChildViewById(rootView, id);
      if (dailyRemaining == null) {
        break missingId;
      }

      id = R.id.history_empty;
      TextView historyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (historyEmpty == null) {
        break missingId;
      }

      id = R.id.history_list;
      LinearLayout historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_pwd;
      EditText inputPwd = ViewBindings.findChildViewById(rootView, id);
      if (inputPwd == null) {
        break missingId;
      }

      id = R.id.member_expire;
      TextView memberExpire = ViewBindings.findChildViewById(rootView, id);
      if (memberExpire == null) {
        break missingId;
      }

      id = R.id.member_points;
      TextView memberPoints = ViewBindings.findChildViewById(rootView, id);
      if (memberPoints == null) {
        break missingId;
      }

      id = R.id.member_status;
      TextView memberStatus = ViewBindings.findChildViewById(rootView, id);
      if (memberStatus == null) {
        break missingId;
      }

      id = R.id.svip_limit_label;
      TextView svipLimitLabel = ViewBindings.findChildViewById(rootView, id);
      if (svipLimitLabel == null) {
        break missingId;
      }

      id = R.id.svip_limit_value;
      TextView svipLimitValue = ViewBindings.findChildViewById(rootView, id);
      if (svipLimitValue == null) {
        break missingId;
      }

      id = R.id.svip_perks;
      TextView svipPerks = ViewBindings.findChildViewById(rootView, id);
      if (svipPerks == null) {
        break missingId;
      }

      id = R.id.vip_limit_label;
      TextView vipLimitLabel = ViewBindings.findChildViewById(rootView, id);
      if (vipLimitLabel == null) {
        break missingId;
      }

      id = R.id.vip_limit_value;
      TextView vipLimitValue = ViewBindings.findChildViewById(rootView, id);
      if (vipLimitValue == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all seventeen ids resolved to
      // views of the expected classes.
      id = R.id.vip_perks;
      TextView vipPerks = ViewBindings.findChildViewById(rootView, id);
      if (vipPerks == null) {
        break missingId;
      }

      return new ActivityCardRedeemBinding((LinearLayout) rootView, btnBack, btnBuy, btnRedeem,
          dailyRemaining, historyEmpty, historyList, input, inputPwd, memberExpire, memberPoints,
          memberStatus, svipLimitLabel, svipLimitValue, svipPerks, vipLimitLabel, vipLimitValue,
          vipPerks);
    }
    // For example, if vip_perks is absent, id still equals R.id.vip_perks. getResourceName turns
    // it into a name of the form package:id/vip_perks, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
