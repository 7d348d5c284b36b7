/*
 * Runs the personal settings screen. It shows the signed-in phone number plus the user's avatar
 * and nickname from the motorcade card, and routes each menu tap to its screen. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy, so a CardChangedEvent can
 * refresh the header while the view exists. Logging out posts a sign-out request and then clears
 * the session at once, without waiting for the reply.
 */
package com.tordalia.v360.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.chat.client.iqprovider.Card.Photo;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.activity.AboutActivity;
import com.tordalia.v360.activity.EquipmentPurchaseActivity;
import com.tordalia.v360.activity.HardWareInfoActivity;
import com.tordalia.v360.activity.MainHelpPagerActivity;
import com.tordalia.v360.activity.MessageSettingActivity;
import com.tordalia.v360.activity.MineInfoSettingActivity;
import com.tordalia.v360.activity.RecomSoftwareActivity;
import com.tordalia.v360.activity.ServiceTermsActivity;
import com.tordalia.v360.activity.UserFeedbackActivity;
import com.tordalia.v360.activity.VechileDetailActivity;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.business.event.CardChangedEvent;
import com.tordalia.v360.business.motorcade.card.MotorcadeNavigator;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360.utils.CircleBitmapDisplayer;
import com.tordalia.v360c.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 
 * 设置
 * 
 */
public class MainMineFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Touches views, so it needs getView() to be non-null and must run on the main thread. A null
   * card leaves both views as the layout defines them.
   */
  private void refreshUserInfo() {
    ImageView userhead = (ImageView) getView().findViewById(R.id.user_head_img);
    TextView textView = (TextView) getView().findViewById(R.id.setting_name);
    Card myUserCard = MotorcadeNavigator.getInstance().loadCard(getActivity());
    if (myUserCard != null) {
      // Both the loading stub and the empty-URI case show the default head. Images are cached in
      // memory and on disk and drawn round by CircleBitmapDisplayer.
      DisplayImageOptions options =
          new Builder().showStubImage(R.drawable.v360_user_head_default).showImageForEmptyUri(R.drawable.v360_user_head_default)
              .cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer())
              .build();
      // Only the first album photo's thumbnail is shown; with no album the previous image stays.
      if (myUserCard.getAlbum() != null && !myUserCard.getAlbum().isEmpty()) {
        Photo photo = myUserCard.getAlbum().get(0);
        ImageLoader.getInstance().displayImage(photo.thumbnail, userhead, options);
      }
      // An empty nickname keeps whatever text the view already holds.
      if (!TextUtils.isEmpty(myUserCard.getNickName())) {
        textView.setText(myUserCard.getNickName());
      }
    }
  }

  /**
   * The signout request is posted first, and the local session is then cleared whatever the
   * request's outcome.
   */
  private void signOut() {
    String packageData = PackagePostData.signout(MyApplication.getDataManager().token);
    postNet("signout", packageData, BaseBean.class);
    clearSession();
  }

  /**
   * Blanks the saved password in the default prefs, stops the XMPP service, then hands the
   * activity to ActivityStack.logout.
   */
  private void clearSession() {
    SharedPreferences.Editor editor = VehiclePrefs.getDefaultPrefs(getActivity()).edit();
    editor.putString("passWord", "");
    editor.commit();
    getMyApplication().stopXmppService();
    ActivityStack.logout(getActivity());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // One listener handles every menu row, and onClick tells them apart by view id.
    getView().findViewById(R.id.txt_logout).setOnClickListener(this);
    getView().findViewById(R.id.menu_mine).setOnClickListener(this);
    getView().findViewById(R.id.menu_vehicle).setOnClickListener(this);
    getView().findViewById(R.id.menu_hardware).setOnClickListener(this);
    getView().findViewById(R.id.menu_info).setOnClickListener(this);
    getView().findViewById(R.id.menu_shop).setOnClickListener(this);
    getView().findViewById(R.id.menu_share).setOnClickListener(this);
    getView().findViewById(R.id.menu_feedback).setOnClickListener(this);
    getView().findViewById(R.id.menu_serviceterms).setOnClickListener(this);
    getView().findViewById(R.id.menu_recommendapps).setOnClickListener(this);
    getView().findViewById(R.id.menu_help).setOnClickListener(this);
    getView().findViewById(R.id.menu_about).setOnClickListener(this);
    TextView textView = (TextView) getView().findViewById(R.id.setting_phone);
    textView.setText(MyApplication.getDataManager().phoneNum);
    refreshUserInfo();
  }

  @Override
  public void onClick(View v) {
    // Stays null for logout and for unknown ids, so nothing is started for them; share returns
    // before the start step.
    Intent intent = null;
    if (v.getId() == R.id.txt_logout) {
      signOut();
    } else {
      if (v.getId() == R.id.menu_mine) {
        MyApplication application = getMyApplication();
        // Starts the XMPP service if it is not connected before opening the profile screen.
        if (!application.isConnected()) {
          application.startXmppService();
        }
        intent = new Intent(getActivity(), MineInfoSettingActivity.class);
      } else if (v.getId() == R.id.menu_vehicle) {
        intent = new Intent(getActivity(), VechileDetailActivity.class);
      } else if (v.getId() == R.id.menu_hardware) {
        intent = new Intent(getActivity(), HardWareInfoActivity.class);
      } else if (v.getId() == R.id.menu_info) {
        intent = new Intent(getActivity(), MessageSettingActivity.class);
      } else if (v.getId() == R.id.menu_shop) {
        intent = new Intent(getActivity(), EquipmentPurchaseActivity.class);
      } else if (v.getId() == R.id.menu_share) {
        // Hands sharing to AppUtils with the configured appShare content and returns, because no
        // intent is built.
        AppUtils.shareContent(getActivity(), getString(R.string.share), null,
            MyApplication.getAppConfig().appShare);
        return;
      } else if (v.getId() == R.id.menu_feedback) {
        intent = new Intent(getActivity(), UserFeedbackActivity.class);
      } else if (v.getId() == R.id.menu_serviceterms) {
        intent = new Intent(getActivity(), ServiceTermsActivity.class);
      } else if (v.getId() == R.id.menu_recommendapps) {
        intent = new Intent(getActivity(), RecomSoftwareActivity.class);
      } else if (v.getId() == R.id.menu_help) {
        intent = new Intent(getActivity(), MainHelpPagerActivity.class);
        // The same pager activity is launched with isHelp set to true.
        intent.putExtra("isHelp", true);
      } else if (v.getId() == R.id.menu_about) {
        intent = new Intent(getActivity(), AboutActivity.class);
      }
    }
    if (intent != null) {
      startActivity(intent);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered for the fragment's whole lifetime rather than only while the view exists;
    // onEventMainThread copes with that by checking getView().
    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.mine_set, container, false);
    return view;
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Delivered on the main thread, which refreshUserInfo needs because it touches views. With the
   * view gone nothing is shown; onActivityCreated fills in the card when the view comes back.
   */
  public void onEventMainThread(CardChangedEvent event) {
    if (getView() != null) {
      refreshUserInfo();
    }
  }
}
