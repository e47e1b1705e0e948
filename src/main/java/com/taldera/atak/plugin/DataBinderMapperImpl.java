/*
 * Picks which generated binding class to build for each of fourteen layouts in this package, and
 * answers the reverse and name lookups that the data-binding library asks of a mapper. A layout
 * resource id is first turned into a local number from 1 to 14 through INTERNAL_LAYOUT_ID_LOOKUP.
 * The switch in getDataBinder then checks the root view's tag against the expected
 * "layout/<name>_0" string before it constructs the matching BindingImpl. getLayoutId goes the
 * other way, from that tag string to the resource id, and convertBrIdToString turns BR variable
 * ids into their names. collectDependencies lists the mappers of two other modules.
 */
package com.taldera.atak.plugin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.taldera.atak.plugin.databinding.DialogCreateDeploymentPackNameBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentActivateDeploymentPackBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentConfirmAppBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentCreateDeploymentPackBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentDeployAppBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentDeployBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentDeploymentPacksBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentReceiveDeploymentPackBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentReceiveDeploymentPackFailureBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentReceivePincodeBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentShareAnAppBindingImpl;
import com.taldera.atak.plugin.databinding.FragmentShareDeploymentPackBindingImpl;
import com.taldera.atak.plugin.databinding.ItemActivateDeploymentPackBindingImpl;
import com.taldera.atak.plugin.databinding.ItemCreateDeploymentPackBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean the layout is not one of this module's.
   */
  private static final int LAYOUT_DIALOGCREATEDEPLOYMENTPACKNAME = 1;

  private static final int LAYOUT_FRAGMENTACTIVATEDEPLOYMENTPACK = 2;

  private static final int LAYOUT_FRAGMENTCONFIRMAPP = 3;

  private static final int LAYOUT_FRAGMENTCREATEDEPLOYMENTPACK = 4;

  private static final int LAYOUT_FRAGMENTDEPLOY = 5;

  private static final int LAYOUT_FRAGMENTDEPLOYAPP = 6;

  private static final int LAYOUT_FRAGMENTDEPLOYMENTPACKS = 7;

  private static final int LAYOUT_FRAGMENTRECEIVEDEPLOYMENTPACK = 8;

  private static final int LAYOUT_FRAGMENTRECEIVEDEPLOYMENTPACKFAILURE = 9;

  private static final int LAYOUT_FRAGMENTRECEIVEPINCODE = 10;

  private static final int LAYOUT_FRAGMENTSHAREANAPP = 11;

  private static final int LAYOUT_FRAGMENTSHAREDEPLOYMENTPACK = 12;

  private static final int LAYOUT_ITEMACTIVATEDEPLOYMENTPACK = 13;

  private static final int LAYOUT_ITEMCREATEDEPLOYMENTPACK = 14;

  /**
   * Keyed by R.layout id, with one entry per local number; the capacity of 14 matches the entries
   * put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Every layout added here needs a matching case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup, or the three lookups disagree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_create_deployment_pack_name, LAYOUT_DIALOGCREATEDEPLOYMENTPACKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_activate_deployment_pack, LAYOUT_FRAGMENTACTIVATEDEPLOYMENTPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_confirm_app, LAYOUT_FRAGMENTCONFIRMAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_deployment_pack, LAYOUT_FRAGMENTCREATEDEPLOYMENTPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_deploy, LAYOUT_FRAGMENTDEPLOY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_deploy_app, LAYOUT_FRAGMENTDEPLOYAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_deployment_packs, LAYOUT_FRAGMENTDEPLOYMENTPACKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_receive_deployment_pack, LAYOUT_FRAGMENTRECEIVEDEPLOYMENTPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_receive_deployment_pack_failure, LAYOUT_FRAGMENTRECEIVEDEPLOYMENTPACKFAILURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_receive_pincode, LAYOUT_FRAGMENTRECEIVEPINCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_an_app, LAYOUT_FRAGMENTSHAREANAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_deployment_pack, LAYOUT_FRAGMENTSHAREDEPLOYMENTPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_activate_deployment_pack, LAYOUT_ITEMACTIVATEDEPLOYMENTPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_create_deployment_pack, LAYOUT_ITEMCREATEDEPLOYMENTPACK);
  }

  /**
   * Returns a new binding for a single root view, or null when layoutId is not one of the fourteen
   * registered layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_deploy yields 5, while any id not registered above yields 0
    // and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is checked before the switch, so a registered layout whose root view has no tag
      // fails with a RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case builds its binding only on an exact tag match, and the _0 suffix is part of the
      // expected string.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGCREATEDEPLOYMENTPACKNAME: {
          // For example, local number 1 with the tag "layout/dialog_create_deployment_pack_name_0"
          // builds DialogCreateDeploymentPackNameBindingImpl; any other tag, even one belonging to
          // another registered layout, throws IllegalArgumentException naming the tag received.
          if ("layout/dialog_create_deployment_pack_name_0".equals(tag)) {
            return new DialogCreateDeploymentPackNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_create_deployment_pack_name is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACTIVATEDEPLOYMENTPACK: {
          if ("layout/fragment_activate_deployment_pack_0".equals(tag)) {
            return new FragmentActivateDeploymentPackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_activate_deployment_pack is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONFIRMAPP: {
          if ("layout/fragment_confirm_app_0".equals(tag)) {
            return new FragmentConfirmAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_confirm_app is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATEDEPLOYMENTPACK: {
          if ("layout/fragment_create_deployment_pack_0".equals(tag)) {
            return new FragmentCreateDeploymentPackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_deployment_pack is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEPLOY: {
          if ("layout/fragment_deploy_0".equals(tag)) {
            return new FragmentDeployBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_deploy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEPLOYAPP: {
          if ("layout/fragment_deploy_app_0".equals(tag)) {
            return new FragmentDeployAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_deploy_app is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEPLOYMENTPACKS: {
          if ("layout/fragment_deployment_packs_0".equals(tag)) {
            return new FragmentDeploymentPacksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_deployment_packs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECEIVEDEPLOYMENTPACK: {
          if ("layout/fragment_receive_deployment_pack_0".equals(tag)) {
            return new FragmentReceiveDeploymentPackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_receive_deployment_pack is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECEIVEDEPLOYMENTPACKFAILURE: {
          if ("layout/fragment_receive_deployment_pack_failure_0".equals(tag)) {
            return new FragmentReceiveDeploymentPackFailureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_receive_deployment_pack_failure is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECEIVEPINCODE: {
          if ("layout/fragment_receive_pincode_0".equals(tag)) {
            return new FragmentReceivePincodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_receive_pincode is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHAREANAPP: {
          if ("layout/fragment_share_an_app_0".equals(tag)) {
            return new FragmentShareAnAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_share_an_app is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHAREDEPLOYMENTPACK: {
          if ("layout/fragment_share_deployment_pack_0".equals(tag)) {
            return new FragmentShareDeploymentPackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_share_deployment_pack is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMACTIVATEDEPLOYMENTPACK: {
          if ("layout/item_activate_deployment_pack_0".equals(tag)) {
            return new ItemActivateDeploymentPackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_activate_deployment_pack is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCREATEDEPLOYMENTPACK: {
          if ("layout/item_create_deployment_pack_0".equals(tag)) {
            return new ItemCreateDeploymentPackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_create_deployment_pack is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids this mapper does not know, because every case above either
    // returns or throws, so the caller gets null rather than an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and no case builds a binding here. This overload
      // therefore returns null for every input, except that a registered layout whose first view
      // lacks a tag throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // HashMap.get gives null for an unregistered tag, which becomes 0; for example,
    // "layout/fragment_deploy_0" gives R.layout.fragment_deploy.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so ids 0 to 5 give names such as
    // "listItemSimple" for 3, and any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below, and a new list is built on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The first entry comes from the androidx baseAdapters library and the second from the
    // com.taldera.modules.gokit package; each is a fresh instance.
    result.add(new com.taldera.modules.gokit.DataBinderMapperImpl());
    return result;
  }

  /**
   * The BR id-to-name table sits in its own nested class, so the JVM builds it on the first
   * convertBrIdToString call rather than when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Keys and names must stay in step with the constants in BR; for example, listener is 4 in
      // both.
      sKeys.put(0, "_all");
      sKeys.put(1, "deployViewModel");
      sKeys.put(2, "listItem");
      sKeys.put(3, "listItemSimple");
      sKeys.put(4, "listener");
      sKeys.put(5, "viewModel");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each string key is the exact tag a switch case
   * expects, mapped to its layout resource id, and the table is built on the first getLayoutId
   * call.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/dialog_create_deployment_pack_name_0", com.taldera.atak.plugin.R.layout.dialog_create_deployment_pack_name);
      sKeys.put("layout/fragment_activate_deployment_pack_0", com.taldera.atak.plugin.R.layout.fragment_activate_deployment_pack);
      sKeys.put("layout/fragment_confirm_app_0", com.taldera.atak.plugin.R.layout.fragment_confirm_app);
      sKeys.put("layout/fragment_create_deployment_pack_0", com.taldera.atak.plugin.R.layout.fragment_create_deployment_pack);
      sKeys.put("layout/fragment_deploy_0", com.taldera.atak.plugin.R.layout.fragment_deploy);
      sKeys.put("layout/fragment_deploy_app_0", com.taldera.atak.plugin.R.layout.fragment_deploy_app);
      sKeys.put("layout/fragment_deployment_packs_0", com.taldera.atak.plugin.R.layout.fragment_deployment_packs);
      sKeys.put("layout/fragment_receive_deployment_pack_0", com.taldera.atak.plugin.R.layout.fragment_receive_deployment_pack);
      sKeys.put("layout/fragment_receive_deployment_pack_failure_0", com.taldera.atak.plugin.R.layout.fragment_receive_deployment_pack_failure);
      sKeys.put("layout/fragment_receive_pincode_0", com.taldera.atak.plugin.R.layout.fragment_receive_pincode);
      sKeys.put("layout/fragment_share_an_app_0", com.taldera.atak.plugin.R.layout.fragment_share_an_app);
      sKeys.put("layout/fragment_share_deployment_pack_0", com.taldera.atak.plugin.R.layout.fragment_share_deployment_pack);
      sKeys.put("layout/item_activate_deployment_pack_0", com.taldera.atak.plugin.R.layout.item_activate_deployment_pack);
      sKeys.put("layout/item_create_deployment_pack_0", com.taldera.atak.plugin.R.layout.item_create_deployment_pack);
    }
  }
}
