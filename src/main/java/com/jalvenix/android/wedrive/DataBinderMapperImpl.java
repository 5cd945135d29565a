/*
 * Maps Android layout resource ids and view tags to data-binding classes for thirty layouts of
 * this app. A caller can resolve a root view's tag string to a layout resource id with
 * getLayoutId, then pass that id and the inflated view to getDataBinder. getDataBinder turns the
 * resource id into a local case number through layoutIds and, after checking the view's tag,
 * builds the matching binding class. The static tables are filled once when their class loads and
 * are only read afterwards, so no call order or setup is needed. Binding property ids are turned
 * back into names through BrIdNames, and dependency lookup passes on to the library's
 * base-adapters mapper.
 */
package com.jalvenix.android.wedrive;

import app.databinding.ActivityAwardBinding;
import app.databinding.AlbumListBinding;
import app.databinding.AttachmentViewerBinding;
import app.databinding.BottomSheetAuthorityBinding;
import app.databinding.BottomSheetMainBinding;
import app.databinding.CropImageBinding;
import app.databinding.EditAddressBinding;
import app.databinding.EditContentBinding;
import app.databinding.ItemAlbumListBindingImpl;
import app.databinding.ItemCommonListBindingImpl;
import app.databinding.ItemDirectoryListBindingImpl;
import app.databinding.ItemEditListBinding;
import app.databinding.LoginConfirmBinding;
import app.databinding.LoginFindBindingImpl;
import app.databinding.LoginNewBinding;
import app.databinding.OcrConvertBindingImpl;
import app.databinding.OcrEditBindingImpl;
import app.databinding.PickerBindingImpl;
import app.databinding.ProfileBasicBindingImpl;
import app.databinding.ProfileBindingImpl;
import app.databinding.ProfileEditBindingImpl;
import app.databinding.ProfileCheckBindingImpl;
import app.databinding.ProfileCompanyBinding;
import app.databinding.FragmentProfileCompanyBinding;
import app.databinding.ProfileEditBasicBinding;
import app.databinding.ProfileEditCompanyBindingImpl;
import app.databinding.ProfileOtherBindingImpl;
import app.databinding.ProfileOtherEditBindingImpl;
import app.databinding.ProfileTextItemBinding;
import app.databinding.TransmitListItemBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The overridden methods fill in the DataBinderMapper contract. Adding a layout means adding it in
 * three places that must agree: layoutIds, the switch in getDataBinder and LayoutTagMap, with
 * matching case numbers and tag strings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Translates R.layout ids, which are large and not contiguous, into case numbers 1 to 30 for the
   * switch. SparseIntArray.get returns 0 for an id that is not in the table, so 0 means a layout
   * this mapper does not handle, and no entry uses 0.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(30);

  static {
    // Each case number must be unique and must match the case in getDataBinder that builds the
    // binding for the same layout. The order here only has to agree with that switch.
    layoutIds.put(R.layout.activity_award, 1);
    layoutIds.put(R.layout.activity_crop_image, 2);
    layoutIds.put(R.layout.activity_file_viewer, 3);
    layoutIds.put(R.layout.activity_gallery_album, 4);
    layoutIds.put(R.layout.activity_gallery_picker, 5);
    layoutIds.put(R.layout.activity_login, 6);
    layoutIds.put(R.layout.activity_login_confirm, 7);
    layoutIds.put(R.layout.activity_login_find, 8);
    layoutIds.put(R.layout.activity_ocr_convert, 9);
    layoutIds.put(R.layout.activity_ocr_edit, 10);
    layoutIds.put(R.layout.activity_profile, 11);
    layoutIds.put(R.layout.activity_profile_check_password, 12);
    layoutIds.put(R.layout.activity_profile_edit, 13);
    layoutIds.put(R.layout.bottom_sheet_authority, 14);
    layoutIds.put(R.layout.bottom_sheet_main, 15);
    layoutIds.put(R.layout.fragment_profile_basic, 16);
    layoutIds.put(R.layout.fragment_profile_basic_edit, 17);
    layoutIds.put(R.layout.fragment_profile_company, 18);
    layoutIds.put(R.layout.fragment_profile_other, 19);
    layoutIds.put(R.layout.fragment_profile_other_edit, 20);
    layoutIds.put(R.layout.item_album_list, 21);
    layoutIds.put(R.layout.item_common_list, 22);
    layoutIds.put(R.layout.item_directory_list, 23);
    layoutIds.put(R.layout.item_edit_list, 24);
    layoutIds.put(R.layout.item_profile_company, 25);
    layoutIds.put(R.layout.item_profile_edit, 26);
    layoutIds.put(R.layout.item_profile_edit_address, 27);
    layoutIds.put(R.layout.item_profile_edit_company, 28);
    layoutIds.put(R.layout.item_profile_text_view, 29);
    layoutIds.put(R.layout.item_transmit_list, 30);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Only the base-adapters mapper from the data-binding library is returned as a dependency of
    // this mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single inflated root view. For example, layoutId
   * R.layout.item_transmit_list becomes case 30, the view's tag must be exactly
   * "layout/item_transmit_list_0", and a TransmitListItemBinding is returned. A layout id that is
   * absent from layoutIds skips every check and yields null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // A positive value proves the layout is one of this mapper's thirty. For any other layout the
    // view is never read, so its tag may be anything, including null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is required before any matching, because every case decides by comparing it. A
      // null tag on a known layout is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its one tag string. Otherwise it throws IllegalArgumentException
      // naming the layout and echoing the received tag, so a view inflated from a different file
      // fails instead of being bound to the wrong fields. Binding class names do not follow the
      // layout names: activity_file_viewer, for example, builds AttachmentViewerBinding. When
      // changing an entry, check the case rather than the name.
      switch(localizedLayoutId) {
        case  1: {
          // equals is called on the string literal, so a tag of any type is compared without a
          // cast, and only an identical string matches.
          if ("layout/activity_award_0".equals(tag)) {
            return new ActivityAwardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_award is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_crop_image_0".equals(tag)) {
            return new CropImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_crop_image is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_file_viewer_0".equals(tag)) {
            return new AttachmentViewerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_file_viewer is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_gallery_album_0".equals(tag)) {
            return new AlbumListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery_album is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_gallery_picker_0".equals(tag)) {
            return new PickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery_picker is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_login_0".equals(tag)) {
            return new LoginNewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_login_confirm_0".equals(tag)) {
            return new LoginConfirmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_confirm is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_login_find_0".equals(tag)) {
            return new LoginFindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_find is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_ocr_convert_0".equals(tag)) {
            return new OcrConvertBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ocr_convert is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_ocr_edit_0".equals(tag)) {
            return new OcrEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ocr_edit is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_profile_0".equals(tag)) {
            return new ProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_profile_check_password_0".equals(tag)) {
            return new ProfileCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_check_password is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/activity_profile_edit_0".equals(tag)) {
            return new ProfileEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_edit is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/bottom_sheet_authority_0".equals(tag)) {
            return new BottomSheetAuthorityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_authority is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/bottom_sheet_main_0".equals(tag)) {
            return new BottomSheetMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_main is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/fragment_profile_basic_0".equals(tag)) {
            return new ProfileBasicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_basic is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/fragment_profile_basic_edit_0".equals(tag)) {
            return new ProfileEditBasicBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_basic_edit is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_profile_company_0".equals(tag)) {
            // fragment_profile_company builds FragmentProfileCompanyBinding, while
            // item_profile_company in case 25 builds ProfileCompanyBinding. These two are easy to
            // swap by mistake.
            return new FragmentProfileCompanyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_company is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/fragment_profile_other_0".equals(tag)) {
            return new ProfileOtherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_other is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/fragment_profile_other_edit_0".equals(tag)) {
            return new ProfileOtherEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_other_edit is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/item_album_list_0".equals(tag)) {
            return new ItemAlbumListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_album_list is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/item_common_list_0".equals(tag)) {
            return new ItemCommonListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_common_list is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/item_directory_list_0".equals(tag)) {
            return new ItemDirectoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_directory_list is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/item_edit_list_0".equals(tag)) {
            return new ItemEditListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_list is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/item_profile_company_0".equals(tag)) {
            return new ProfileCompanyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_company is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/item_profile_edit_0".equals(tag)) {
            return new EditContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_edit is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/item_profile_edit_address_0".equals(tag)) {
            return new EditAddressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_edit_address is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/item_profile_edit_company_0".equals(tag)) {
            return new ProfileEditCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_edit_company is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/item_profile_text_view_0".equals(tag)) {
            return new ProfileTextItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_text_view is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/item_transmit_list_0".equals(tag)) {
            return new TransmitListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_transmit_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutId is not in layoutIds. Every case from 1 to 30 either returns or throws,
    // and those are the only values the table holds.
    return null;
  }

  /**
   * Reverse of the tag check. A root tag such as "layout/activity_login_0" gives
   * R.layout.activity_login, and a null or unknown tag gives 0, the same "not handled" value that
   * layoutIds uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map stores Integer objects. The null check before unboxing keeps an unmatched tag from
    // causing a NullPointerException, so such a tag returns 0 instead.
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name recorded for a binding property id: 26 gives "vm" and 0 gives "_all".
   * SparseArray.get yields null for an id with no entry, and that null is returned as is.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BrIdNames.brNames.get(localId);
    return tmpVal;
  }

  /**
   * Variant for a binding built from several root views. Only the first view's tag is examined,
   * and a null or empty array returns null before any lookup. For a layout in layoutIds, an
   * untagged first view throws as in the single-view method. A tagged one still ends in null,
   * because no case here builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same rule as the single-view method: 0 means the layout is not one of this mapper's.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Nested holder class, so the tag table is built when getLayoutId first touches it rather than
   * when the outer class loads.
   */
  private static class LayoutTagMap {
    /**
     * Keys must be exactly the tag strings compared in getDataBinder, and values must be the
     * R.layout ids listed in layoutIds. A tag present here but missing from layoutIds yields an id
     * for which getDataBinder returns null.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(30);

    static {
      // The capacity of 30 matches the thirty entries below. Each tag string is unique, so a later
      // put never overwrites an earlier one.
      tagToLayoutId.put("layout/activity_award_0", R.layout.activity_award);
      tagToLayoutId.put("layout/activity_crop_image_0", R.layout.activity_crop_image);
      tagToLayoutId.put("layout/activity_file_viewer_0", R.layout.activity_file_viewer);
      tagToLayoutId.put("layout/activity_gallery_album_0", R.layout.activity_gallery_album);
      tagToLayoutId.put("layout/activity_gallery_picker_0", R.layout.activity_gallery_picker);
      tagToLayoutId.put("layout/activity_login_0", R.layout.activity_login);
      tagToLayoutId.put("layout/activity_login_confirm_0", R.layout.activity_login_confirm);
      tagToLayoutId.put("layout/activity_login_find_0", R.layout.activity_login_find);
      tagToLayoutId.put("layout/activity_ocr_convert_0", R.layout.activity_ocr_convert);
      tagToLayoutId.put("layout/activity_ocr_edit_0", R.layout.activity_ocr_edit);
      tagToLayoutId.put("layout/activity_profile_0", R.layout.activity_profile);
      tagToLayoutId.put("layout/activity_profile_check_password_0", R.layout.activity_profile_check_password);
      tagToLayoutId.put("layout/activity_profile_edit_0", R.layout.activity_profile_edit);
      tagToLayoutId.put("layout/bottom_sheet_authority_0", R.layout.bottom_sheet_authority);
      tagToLayoutId.put("layout/bottom_sheet_main_0", R.layout.bottom_sheet_main);
      tagToLayoutId.put("layout/fragment_profile_basic_0", R.layout.fragment_profile_basic);
      tagToLayoutId.put("layout/fragment_profile_basic_edit_0", R.layout.fragment_profile_basic_edit);
      tagToLayoutId.put("layout/fragment_profile_company_0", R.layout.fragment_profile_company);
      tagToLayoutId.put("layout/fragment_profile_other_0", R.layout.fragment_profile_other);
      tagToLayoutId.put("layout/fragment_profile_other_edit_0", R.layout.fragment_profile_other_edit);
      tagToLayoutId.put("layout/item_album_list_0", R.layout.item_album_list);
      tagToLayoutId.put("layout/item_common_list_0", R.layout.item_common_list);
      tagToLayoutId.put("layout/item_directory_list_0", R.layout.item_directory_list);
      tagToLayoutId.put("layout/item_edit_list_0", R.layout.item_edit_list);
      tagToLayoutId.put("layout/item_profile_company_0", R.layout.item_profile_company);
      tagToLayoutId.put("layout/item_profile_edit_0", R.layout.item_profile_edit);
      tagToLayoutId.put("layout/item_profile_edit_address_0", R.layout.item_profile_edit_address);
      tagToLayoutId.put("layout/item_profile_edit_company_0", R.layout.item_profile_edit_company);
      tagToLayoutId.put("layout/item_profile_text_view_0", R.layout.item_profile_text_view);
      tagToLayoutId.put("layout/item_transmit_list_0", R.layout.item_transmit_list);
    }
  }

  /**
   * Holder for binding property names. It loads on the first convertBrIdToString call, in the same
   * lazy way as LayoutTagMap.
   */
  private static class BrIdNames {
    /**
     * Names are stored by integer id. The 27 entries fill ids 0 to 26 with no gaps, matching the
     * initial capacity.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(27);

    static {
      // Id 0 holds the catch-all name "_all". The remaining names follow in alphabetical order,
      // each one id higher than the previous one.
      brNames.put(0, "_all");
      brNames.put(1, "album");
      brNames.put(2, "background");
      brNames.put(3, "buttonBackground");
      brNames.put(4, "buttonDrawableOnly");
      brNames.put(5, "buttonGravity");
      brNames.put(6, "buttonText");
      brNames.put(7, "buttonTextColor");
      brNames.put(8, "duration");
      brNames.put(9, "handler");
      brNames.put(10, "imageCountFormat");
      brNames.put(11, "isAlbumOpened");
      brNames.put(12, "isOpened");
      brNames.put(13, "isSelected");
      brNames.put(14, "item");
      brNames.put(15, "items");
      brNames.put(16, "media");
      brNames.put(17, "mediaCountText");
      brNames.put(18, "selectType");
      brNames.put(19, "selectedAlbum");
      brNames.put(20, "selectedNumber");
      brNames.put(21, "showButton");
      brNames.put(22, "showZoom");
      brNames.put(23, "text");
      brNames.put(24, "textColor");
      brNames.put(25, "uri");
      // The highest id is 26. Any larger id passed to convertBrIdToString returns null.
      brNames.put(26, "vm");
    }
  }
}
