/*
 * Turns a layout resource id plus an inflated root view into the binding object for one of this
 * app's data-binding layouts, and turns a root view's tag string back into a layout id. A static
 * SparseIntArray maps each R.layout id to a small positive local number. getDataBinder switches on
 * that number, requires the root view's tag to equal exactly "layout/<name>_0", and constructs the
 * binding class listed for that layout, throwing when the tag is absent or different. getLayoutId
 * goes the other way through a string-keyed HashMap kept in a nested holder class. The constants,
 * both tables and the switch have to list the same 42 layouts: an id in the lookup without a case
 * falls out of the switch and returns null, and a case without a lookup entry is never reached.
 */
package com.pribevia.nft;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.databinding.ActivityMainBindingImpl;
import com.pribevia.nft.databinding.ActivityOrderDetailBinding;
import com.pribevia.nft.databinding.ActivityOrderRecordBinding;
import com.pribevia.nft.databinding.ActivityPassOnBinding;
import com.pribevia.nft.databinding.ActivityPayPwdBinding;
import com.pribevia.nft.databinding.AddressEditBindingImpl;
import com.pribevia.nft.databinding.ActivityRealAuthBindingImpl;
import com.pribevia.nft.databinding.ChatInputBinding;
import com.pribevia.nft.databinding.DialogEditUserNameBinding;
import com.pribevia.nft.databinding.DialogLoginBinding;
import com.pribevia.nft.databinding.DialogRewardResultBinding;
import com.pribevia.nft.databinding.DialogShareProductBinding;
import com.pribevia.nft.databinding.DialogTranBinding;
import com.pribevia.nft.databinding.ItemMessageBinding;
import com.pribevia.nft.databinding.ItemMessageTipBinding;
import com.pribevia.nft.databinding.ItemOrderBinding;
import com.pribevia.nft.databinding.ItemOrderTabBinding;
import com.pribevia.nft.databinding.ItemUploadAddBinding;
import com.pribevia.nft.databinding.ActivitySplashBindingImpl;
import com.pribevia.nft.databinding.LoginFormBinding;
import com.pribevia.nft.databinding.FragmentIndexBindingImpl;
import com.pribevia.nft.databinding.MainTabBindingImpl;
import com.pribevia.nft.databinding.MediaItemBindingImpl;
import com.pribevia.nft.databinding.MineHeaderBindingImpl;
import com.pribevia.nft.databinding.NftDetailBindingImpl;
import com.pribevia.nft.databinding.ActivityCertificateBindingImpl;
import com.pribevia.nft.databinding.ActivityCollectionDetailBindingImpl;
import com.pribevia.nft.databinding.ItemCollectionBindingImpl;
import com.pribevia.nft.databinding.NotifyListBindingImpl;
import com.pribevia.nft.databinding.OrderDataBinding;
import com.pribevia.nft.databinding.ItemCollectionHistoryBindingImpl;
import com.pribevia.nft.databinding.ProductCardBinding;
import com.pribevia.nft.databinding.ProgressOverlayBinding;
import com.pribevia.nft.databinding.PublishPostBinding;
import com.pribevia.nft.databinding.FragmentInputPanelBindingImpl;
import com.pribevia.nft.databinding.SaveCardBindingImpl;
import com.pribevia.nft.databinding.SettingsBindingImpl;
import com.pribevia.nft.databinding.SharePosterBinding;
import com.pribevia.nft.databinding.TencentBlockBindingImpl;
import com.pribevia.nft.databinding.TransferBindingImpl;
import com.pribevia.nft.databinding.UserProfileBindingImpl;
import com.pribevia.nft.databinding.WebViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data-binding layouts to their generated binding classes, using the root
 * view's tag as a check. Some binding class names do not follow the layout names (activity_address
 * binds to AddressEditBindingImpl), so the switch below is the only record of which class belongs
 * to which layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers run from 1 to 42 with no gaps or repeats and must stay above zero, because a
   * missing key in the SparseIntArray reads back as 0, and getDataBinder treats 0 as a layout it
   * does not handle. Each constant is used twice, once as a lookup value and once as a case label,
   * so renumbering only one side sends a layout to another binding class.
   */
  private static final int LAYOUT_ACTIVITYADDRESS = 1;

  private static final int LAYOUT_ACTIVITYBLOCKCHAIN = 2;

  private static final int LAYOUT_ACTIVITYCERTIFICATE = 3;

  private static final int LAYOUT_ACTIVITYCOLLECTIONDETAIL = 4;

  private static final int LAYOUT_ACTIVITYCONVERSATION = 5;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 6;

  private static final int LAYOUT_ACTIVITYLOGINBYCODE = 7;

  private static final int LAYOUT_ACTIVITYLOGINUVERIFY = 8;

  /**
   * Example used in later comments: R.layout.activity_main is stored under 9, and case 9 accepts
   * only "layout/activity_main_0" before building ActivityMainBindingImpl.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 9;

  private static final int LAYOUT_ACTIVITYORDERDETAIL = 10;

  private static final int LAYOUT_ACTIVITYORDERRECORD = 11;

  private static final int LAYOUT_ACTIVITYPASSON = 12;

  private static final int LAYOUT_ACTIVITYPAYPWD = 13;

  private static final int LAYOUT_ACTIVITYPERSONAL = 14;

  private static final int LAYOUT_ACTIVITYPRODUCTDETAIL = 15;

  private static final int LAYOUT_ACTIVITYREALAUTH = 16;

  private static final int LAYOUT_ACTIVITYSETTING = 17;

  private static final int LAYOUT_ACTIVITYSHARE = 18;

  private static final int LAYOUT_ACTIVITYSHAREPRODUCT = 19;

  private static final int LAYOUT_ACTIVITYSPLASH = 20;

  private static final int LAYOUT_ACTIVITYWEB = 21;

  private static final int LAYOUT_DIALOGEDITUSERNAME = 22;

  private static final int LAYOUT_DIALOGLOGIN = 23;

  private static final int LAYOUT_DIALOGREWARDRESULT = 24;

  private static final int LAYOUT_DIALOGSHAREPRODUCT = 25;

  private static final int LAYOUT_DIALOGTRAN = 26;

  /**
   * dialog_tran (26) and dialog_transfer (27) are separate layouts with separate binding classes;
   * their tags are distinct strings, so the exact match in getDataBinder keeps them apart.
   */
  private static final int LAYOUT_DIALOGTRANSFER = 27;

  private static final int LAYOUT_FRAGMENTINDEX = 28;

  private static final int LAYOUT_FRAGMENTINPUTPANEL = 29;

  private static final int LAYOUT_FRAGMENTMINE = 30;

  private static final int LAYOUT_ITEMCOLLECTION = 31;

  private static final int LAYOUT_ITEMCOLLECTIONHISTORY = 32;

  private static final int LAYOUT_ITEMCOLLECTIONHISTORYDATALIST = 33;

  private static final int LAYOUT_ITEMINDEX = 34;

  private static final int LAYOUT_ITEMMESSAGE = 35;

  private static final int LAYOUT_ITEMMESSAGETIP = 36;

  private static final int LAYOUT_ITEMORDER = 37;

  private static final int LAYOUT_ITEMORDERTAB = 38;

  private static final int LAYOUT_ITEMUPLOADADD = 39;

  private static final int LAYOUT_ITEMUPLOADPHOTO = 40;

  private static final int LAYOUT_LAYOUTHOMENAVIGATOR = 41;

  private static final int LAYOUT_MINEHEADER = 42;

  /**
   * Capacity 42 matches the number of put calls below, so filling it does not grow its arrays.
   * SparseIntArray keeps its keys sorted and finds them by binary search, so the order of the puts
   * has no effect on lookups.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Keys are the resource ids callers pass as layoutId, not tag strings; each id may appear
    // once, since a second put with the same key would silently replace the earlier local number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_address, LAYOUT_ACTIVITYADDRESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_block_chain, LAYOUT_ACTIVITYBLOCKCHAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_certificate, LAYOUT_ACTIVITYCERTIFICATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_collection_detail, LAYOUT_ACTIVITYCOLLECTIONDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_conversation, LAYOUT_ACTIVITYCONVERSATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feed_back, LAYOUT_ACTIVITYFEEDBACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_by_code, LAYOUT_ACTIVITYLOGINBYCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_u_verify, LAYOUT_ACTIVITYLOGINUVERIFY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail, LAYOUT_ACTIVITYORDERDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_record, LAYOUT_ACTIVITYORDERRECORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pass_on, LAYOUT_ACTIVITYPASSON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_pwd, LAYOUT_ACTIVITYPAYPWD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal, LAYOUT_ACTIVITYPERSONAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_detail, LAYOUT_ACTIVITYPRODUCTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_real_auth, LAYOUT_ACTIVITYREALAUTH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share, LAYOUT_ACTIVITYSHARE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_product, LAYOUT_ACTIVITYSHAREPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit_user_name, LAYOUT_DIALOGEDITUSERNAME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_login, LAYOUT_DIALOGLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_reward_result, LAYOUT_DIALOGREWARDRESULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_share_product, LAYOUT_DIALOGSHAREPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_tran, LAYOUT_DIALOGTRAN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_transfer, LAYOUT_DIALOGTRANSFER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_index, LAYOUT_FRAGMENTINDEX);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_input_panel, LAYOUT_FRAGMENTINPUTPANEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection, LAYOUT_ITEMCOLLECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection_history, LAYOUT_ITEMCOLLECTIONHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection_history_data_list, LAYOUT_ITEMCOLLECTIONHISTORYDATALIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_index, LAYOUT_ITEMINDEX);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message, LAYOUT_ITEMMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_tip, LAYOUT_ITEMMESSAGETIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_order, LAYOUT_ITEMORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_order_tab, LAYOUT_ITEMORDERTAB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_upload_add, LAYOUT_ITEMUPLOADADD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_upload_photo, LAYOUT_ITEMUPLOADPHOTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_home_navigator, LAYOUT_LAYOUTHOMENAVIGATOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mine_header, LAYOUT_MINEHEADER);
  }

  /**
   * Mappers of libraries whose layouts are not listed here; they are asked when this mapper
   * returns null or 0. None: no layout of baseAdapters, refreshlayout or BRVAH is bound here.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new empty list is built on each call, so a caller that adds to it does not change what
    // later calls return.
    return new ArrayList<DataBinderMapper>(0);
  }

  /**
   * Builds the binding for a single root view in three steps: the resource id becomes a local
   * number, the root view must carry a tag, and the local number selects the one tag string and
   * binding class accepted. The component argument is passed unchanged to the binding constructor.
   * Example: layoutId R.layout.activity_share with tag "layout/activity_share_0" yields
   * SaveCardBindingImpl, while the same layoutId with tag "layout/activity_setting_0" throws
   * IllegalArgumentException, although that tag is valid for another layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, so any layout id outside the 42
    // listed gives 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown ids skip the tag check entirely and go straight to the final return null, so a
    // layout that is not listed never throws here.
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so a listed layout whose root has no tag fails here and
      // not in the per-layout check.
      final Object tag = view.getTag();
      if(tag == null) {
        // This is a plain RuntimeException, not IllegalArgumentException, so a caller that catches
        // IllegalArgumentException for wrong tags does not catch the missing-tag case.
        throw new RuntimeException("view must have a tag");
      }
      // Every case calls equals on the string literal with the tag as argument; a tag that is not
      // a String, such as an Integer, is therefore just unequal and reaches that case's throw,
      // whose message appends the tag's toString value.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDRESS: {
          if ("layout/activity_address_0".equals(tag)) {
            return new AddressEditBindingImpl(component, view);
          }
          // A tag from another layout, or one with a different suffix such as "_1" in place of
          // "_0", ends here.
          throw new IllegalArgumentException("The tag for activity_address is invalid. Received: " + tag);
        }
        // activity_block_chain builds TencentBlockBindingImpl; when changing this screen's
        // binding, search for that class name, since it shares no words with the layout name.
        case  LAYOUT_ACTIVITYBLOCKCHAIN: {
          if ("layout/activity_block_chain_0".equals(tag)) {
            return new TencentBlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_block_chain is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCERTIFICATE: {
          if ("layout/activity_certificate_0".equals(tag)) {
            return new ActivityCertificateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_certificate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOLLECTIONDETAIL: {
          if ("layout/activity_collection_detail_0".equals(tag)) {
            return new ActivityCollectionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_collection_detail is invalid. Received: " + tag);
        }
        // activity_conversation builds ChatInputBinding, one of several classes in this switch
        // without an Impl suffix; each case constructs exactly the class named, and nothing here
        // picks a subclass at run time.
        case  LAYOUT_ACTIVITYCONVERSATION: {
          if ("layout/activity_conversation_0".equals(tag)) {
            return new ChatInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_conversation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feed_back_0".equals(tag)) {
            return new PublishPostBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feed_back is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINBYCODE: {
          if ("layout/activity_login_by_code_0".equals(tag)) {
            return new LoginFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_by_code is invalid. Received: " + tag);
        }
        // The two login layouts do not share a binding class: activity_login_u_verify builds
        // ProgressOverlayBinding and activity_login_by_code above builds LoginFormBinding.
        case  LAYOUT_ACTIVITYLOGINUVERIFY: {
          if ("layout/activity_login_u_verify_0".equals(tag)) {
            return new ProgressOverlayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_u_verify is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERDETAIL: {
          if ("layout/activity_order_detail_0".equals(tag)) {
            return new ActivityOrderDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERRECORD: {
          if ("layout/activity_order_record_0".equals(tag)) {
            return new ActivityOrderRecordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPASSON: {
          if ("layout/activity_pass_on_0".equals(tag)) {
            return new ActivityPassOnBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pass_on is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYPWD: {
          if ("layout/activity_pay_pwd_0".equals(tag)) {
            return new ActivityPayPwdBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pay_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONAL: {
          if ("layout/activity_personal_0".equals(tag)) {
            return new UserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTDETAIL: {
          if ("layout/activity_product_detail_0".equals(tag)) {
            return new NftDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREALAUTH: {
          if ("layout/activity_real_auth_0".equals(tag)) {
            return new ActivityRealAuthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_real_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new SettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARE: {
          if ("layout/activity_share_0".equals(tag)) {
            return new SaveCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAREPRODUCT: {
          if ("layout/activity_share_product_0".equals(tag)) {
            return new SharePosterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_product is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new WebViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITUSERNAME: {
          if ("layout/dialog_edit_user_name_0".equals(tag)) {
            return new DialogEditUserNameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_user_name is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOGIN: {
          if ("layout/dialog_login_0".equals(tag)) {
            return new DialogLoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_login is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREWARDRESULT: {
          if ("layout/dialog_reward_result_0".equals(tag)) {
            return new DialogRewardResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_reward_result is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSHAREPRODUCT: {
          if ("layout/dialog_share_product_0".equals(tag)) {
            return new DialogShareProductBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_share_product is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTRAN: {
          if ("layout/dialog_tran_0".equals(tag)) {
            return new DialogTranBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tran is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTRANSFER: {
          if ("layout/dialog_transfer_0".equals(tag)) {
            return new TransferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINDEX: {
          if ("layout/fragment_index_0".equals(tag)) {
            return new FragmentIndexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_index is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINPUTPANEL: {
          if ("layout/fragment_input_panel_0".equals(tag)) {
            return new FragmentInputPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_input_panel is invalid. Received: " + tag);
        }
        // fragment_mine builds NotifyListBindingImpl, while mine_header, the last case, has its
        // own MineHeaderBindingImpl; changing one of these cases leaves the other unaffected.
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new NotifyListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOLLECTION: {
          if ("layout/item_collection_0".equals(tag)) {
            return new ItemCollectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_collection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOLLECTIONHISTORY: {
          if ("layout/item_collection_history_0".equals(tag)) {
            return new ItemCollectionHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_collection_history is invalid. Received: " + tag);
        }
        // item_collection_history_data_list builds OrderDataBinding, a different class from the
        // item_collection_history case above, so the two list layouts are bound independently.
        case  LAYOUT_ITEMCOLLECTIONHISTORYDATALIST: {
          if ("layout/item_collection_history_data_list_0".equals(tag)) {
            return new OrderDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_collection_history_data_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINDEX: {
          if ("layout/item_index_0".equals(tag)) {
            return new ProductCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_index is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMESSAGE: {
          if ("layout/item_message_0".equals(tag)) {
            return new ItemMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMESSAGETIP: {
          if ("layout/item_message_tip_0".equals(tag)) {
            return new ItemMessageTipBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_message_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMORDER: {
          if ("layout/item_order_0".equals(tag)) {
            return new ItemOrderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMORDERTAB: {
          if ("layout/item_order_tab_0".equals(tag)) {
            return new ItemOrderTabBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_order_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUPLOADADD: {
          if ("layout/item_upload_add_0".equals(tag)) {
            return new ItemUploadAddBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_upload_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUPLOADPHOTO: {
          if ("layout/item_upload_photo_0".equals(tag)) {
            return new MediaItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_upload_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHOMENAVIGATOR: {
          if ("layout/layout_home_navigator_0".equals(tag)) {
            return new MainTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_home_navigator is invalid. Received: " + tag);
        }
        // Last case, local number 42; every number from 1 to 42 has a case that either returns or
        // throws, so for a listed layout control never leaves the switch normally.
        case  LAYOUT_MINEHEADER: {
          if ("layout/mine_header_0".equals(tag)) {
            return new MineHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_header is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, since every case above ends
    // in return or throw.
    return null;
  }

  /**
   * Array variant: it reads only the first view's tag, throws RuntimeException when that tag is
   * null and the layout is one of the 42 listed, and otherwise returns null, so none of these
   * layouts gets a binding through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below cannot be out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the tags of later views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for every array that passes the null-tag check, whether or not the layout is listed.
    return null;
  }

  /**
   * Inverse of the tag check: takes a root view's tag string and returns its R.layout id, for
   * example "layout/dialog_login_0" gives R.layout.dialog_login. A null tag or a string not in the
   * map gives 0, the same value the SparseIntArray uses for an unknown layout.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first call that gets this far loads InnerLayoutIdLookup and runs its static block; a
    // null tag returns above without building the map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null test; unboxing a missing entry directly would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Keeping the map in a nested class delays filling it until getLayoutId first reads sKeys; the
   * JVM runs the static block once, as part of class initialisation.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Initial capacity 42 is rounded up to a table of 64 buckets with a resize threshold of 48 at
     * HashMap's default load factor of 0.75, so the 42 puts below never trigger a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // Each key must equal, character for character, the literal that its layout's case in
      // getDataBinder accepts, including the "layout/" prefix and "_0" suffix. Then the two
      // methods agree: "layout/item_order_0" gives R.layout.item_order, the SparseIntArray turns
      // that into 37, and case 37 accepts the same tag and builds ItemOrderBinding.
      sKeys.put("layout/activity_address_0", R.layout.activity_address);
            sKeys.put("layout/activity_block_chain_0", R.layout.activity_block_chain);
            sKeys.put("layout/activity_certificate_0", R.layout.activity_certificate);
            sKeys.put("layout/activity_collection_detail_0", R.layout.activity_collection_detail);
            sKeys.put("layout/activity_conversation_0", R.layout.activity_conversation);
            sKeys.put("layout/activity_feed_back_0", R.layout.activity_feed_back);
            sKeys.put("layout/activity_login_by_code_0", R.layout.activity_login_by_code);
            sKeys.put("layout/activity_login_u_verify_0", R.layout.activity_login_u_verify);
            sKeys.put("layout/activity_main_0", R.layout.activity_main);
            sKeys.put("layout/activity_order_detail_0", R.layout.activity_order_detail);
            sKeys.put("layout/activity_order_record_0", R.layout.activity_order_record);
            sKeys.put("layout/activity_pass_on_0", R.layout.activity_pass_on);
            sKeys.put("layout/activity_pay_pwd_0", R.layout.activity_pay_pwd);
            sKeys.put("layout/activity_personal_0", R.layout.activity_personal);
            sKeys.put("layout/activity_product_detail_0", R.layout.activity_product_detail);
            sKeys.put("layout/activity_real_auth_0", R.layout.activity_real_auth);
            sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
            sKeys.put("layout/activity_share_0", R.layout.activity_share);
            sKeys.put("layout/activity_share_product_0", R.layout.activity_share_product);
            sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
            sKeys.put("layout/activity_web_0", R.layout.activity_web);
            sKeys.put("layout/dialog_edit_user_name_0", R.layout.dialog_edit_user_name);
            sKeys.put("layout/dialog_login_0", R.layout.dialog_login);
            sKeys.put("layout/dialog_reward_result_0", R.layout.dialog_reward_result);
            sKeys.put("layout/dialog_share_product_0", R.layout.dialog_share_product);
            sKeys.put("layout/dialog_tran_0", R.layout.dialog_tran);
            sKeys.put("layout/dialog_transfer_0", R.layout.dialog_transfer);
            sKeys.put("layout/fragment_index_0", R.layout.fragment_index);
            sKeys.put("layout/fragment_input_panel_0", R.layout.fragment_input_panel);
            sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
            sKeys.put("layout/item_collection_0", R.layout.item_collection);
            sKeys.put("layout/item_collection_history_0", R.layout.item_collection_history);
            sKeys.put("layout/item_collection_history_data_list_0", R.layout.item_collection_history_data_list);
            sKeys.put("layout/item_index_0", R.layout.item_index);
            sKeys.put("layout/item_message_0", R.layout.item_message);
            sKeys.put("layout/item_message_tip_0", R.layout.item_message_tip);
            sKeys.put("layout/item_order_0", R.layout.item_order);
            sKeys.put("layout/item_order_tab_0", R.layout.item_order_tab);
            sKeys.put("layout/item_upload_add_0", R.layout.item_upload_add);
            sKeys.put("layout/item_upload_photo_0", R.layout.item_upload_photo);
            sKeys.put("layout/layout_home_navigator_0", R.layout.layout_home_navigator);
            // Keys are all distinct; a repeated key would overwrite the earlier layout id rather
            // than fail.
            sKeys.put("layout/mine_header_0", R.layout.mine_header);
    }
  }
}
