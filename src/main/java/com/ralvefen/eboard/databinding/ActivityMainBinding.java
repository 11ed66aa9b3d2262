/*
 * Builds and holds the typed view references for the activity_main layout. Either inflate overload
 * creates the view tree from the layout resource and hands its root to bind, or a caller passes an
 * already inflated root to bind directly. bind looks up each id in a fixed order, and the private
 * constructor then stores the results in final fields. getRoot returns the same root view that
 * bind received. The binding keeps no other state, so each call to inflate or bind yields a
 * separate instance over its own view tree.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.LooperRecyclerView;
import com.ralvefen.eboard.ui.widget.TitleBar;

/**
 * Holds typed references to every view with an id in the activity_main layout, so callers skip
 * repeated findViewById lookups. An instance exists only once bind has found all forty-four of those
 * views, which is why every field can be marked non-null.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, the ViewBinding accessor. It holds the view passed
   * to bind, cast to ConstraintLayout, so a root of any other class fails inside bind before a
   * binding exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final View bulletinBg;

  @NonNull
  public final LooperRecyclerView bulletinBoardView;

  @NonNull
  public final ImageView companyImg;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final TextView issuePerson;

  @NonNull
  public final TextView issueTime;

  @NonNull
  public final TextView jcRyxm;

  @NonNull
  public final TextView labDetail;

  @NonNull
  public final TextView labLevel;

  @NonNull
  public final TextView labName;

  @NonNull
  public final ImageView labPerson;

  @NonNull
  public final TextView labPersonLabel;

  @NonNull
  public final ImageView learnMaterial;

  @NonNull
  public final ImageView leave;

  @NonNull
  public final ImageView mainHeadPicture;

  @NonNull
  public final ImageView mainHeadPicture1;

  @NonNull
  public final ImageView mainHeadPicture2;

  @NonNull
  public final ImageView mainHeadPicture3;

  @NonNull
  public final ImageView monitor;

  /**
   * A ConstraintLayout Group draws nothing itself and applies its visibility to the views it
   * references, so one change to it reaches several views at once.
   */
  @NonNull
  public final Group monitorGroup;

  @NonNull
  public final TextView monitorLabel;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView noticeContent;

  @NonNull
  public final ConstraintLayout noticeInfo;

  @NonNull
  public final TextView noticePage;

  @NonNull
  public final TextView noticeTitle;

  @NonNull
  public final ImageView openDoor;

  @NonNull
  public final ImageFilterView qrCode;

  @NonNull
  public final LinearLayout reformHeader;

  @NonNull
  public final View reformHeaderBottomLine;

  @NonNull
  public final View reformHeaderTopLine;

  @NonNull
  public final ConstraintLayout reformInfo;

  @NonNull
  public final TextView reformPage;

  @NonNull
  public final RecyclerView reformRecyclerView;

  @NonNull
  public final TextView reformTitle;

  @NonNull
  public final LinearLayout rightContent;

  @NonNull
  public final ConstraintLayout rightView;

  @NonNull
  public final ImageView safetyRegulation;

  @NonNull
  public final ImageView signIn;

  @NonNull
  public final ImageView sourceOfRisk;

  @NonNull
  public final ImageView things;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ConstraintLayout topView;

  /**
   * Private, so bind is the only way to build an instance. It only copies each argument into its
   * field and does no null checks of its own, because bind has already rejected every missing
   * view.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull View bulletinBg, @NonNull LooperRecyclerView bulletinBoardView,
      @NonNull ImageView companyImg, @NonNull TextView createTime, @NonNull TextView issuePerson,
      @NonNull TextView issueTime, @NonNull TextView jcRyxm, @NonNull TextView labDetail,
      @NonNull TextView labLevel, @NonNull TextView labName, @NonNull ImageView labPerson,
      @NonNull TextView labPersonLabel, @NonNull ImageView learnMaterial, @NonNull ImageView leave,
      @NonNull ImageView mainHeadPicture, @NonNull ImageView mainHeadPicture1,
      @NonNull ImageView mainHeadPicture2, @NonNull ImageView mainHeadPicture3,
      @NonNull ImageView monitor, @NonNull Group monitorGroup, @NonNull TextView monitorLabel,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView noticeContent,
      @NonNull ConstraintLayout noticeInfo, @NonNull TextView noticePage,
      @NonNull TextView noticeTitle, @NonNull ImageView openDoor, @NonNull ImageFilterView qrCode,
      @NonNull LinearLayout reformHeader, @NonNull View reformHeaderBottomLine,
      @NonNull View reformHeaderTopLine, @NonNull ConstraintLayout reformInfo,
      @NonNull TextView reformPage, @NonNull RecyclerView reformRecyclerView,
      @NonNull TextView reformTitle, @NonNull LinearLayout rightContent,
      @NonNull ConstraintLayout rightView, @NonNull ImageView safetyRegulation,
      @NonNull ImageView signIn, @NonNull ImageView sourceOfRisk, @NonNull ImageView things,
      @NonNull TitleBar titleBar, @NonNull ConstraintLayout topView) {
    // Fields are assigned in parameter order, and bind passes its locals by position. Many
    // adjacent parameters share a type, such as ImageView or TextView, so swapping two arguments
    // would still compile but bind the wrong view.
    this.rootView = rootView;
    this.back = back;
    this.bulletinBg = bulletinBg;
    this.bulletinBoardView = bulletinBoardView;
    this.companyImg = companyImg;
    this.createTime = createTime;
    this.issuePerson = issuePerson;
    this.issueTime = issueTime;
    this.jcRyxm = jcRyxm;
    this.labDetail = labDetail;
    this.labLevel = labLevel;
    this.labName = labName;
    this.labPerson = labPerson;
    this.labPersonLabel = labPersonLabel;
    this.learnMaterial = learnMaterial;
    this.leave = leave;
    this.mainHeadPicture = mainHeadPicture;
    this.mainHeadPicture1 = mainHeadPicture1;
    this.mainHeadPicture2 = mainHeadPicture2;
    this.mainHeadPicture3 = mainHeadPicture3;
    this.monitor = monitor;
    this.monitorGroup = monitorGroup;
    this.monitorLabel = monitorLabel;
    this.nestedScrollView = nestedScrollView;
    this.noticeContent = noticeContent;
    this.noticeInfo = noticeInfo;
    this.noticePage = noticePage;
    this.noticeTitle = noticeTitle;
    this.openDoor = openDoor;
    this.qrCode = qrCode;
    this.reformHeader = reformHeader;
    this.reformHeaderBottomLine = reformHeaderBottomLine;
    this.reformHeaderTopLine = reformHeaderTopLine;
    this.reformInfo = reformInfo;
    this.reformPage = reformPage;
    this.reformRecyclerView = reformRecyclerView;
    this.reformTitle = reformTitle;
    this.rightContent = rightContent;
    this.rightView = rightView;
    this.safetyRegulation = safetyRegulation;
    this.signIn = signIn;
    this.sourceOfRisk = sourceOfRisk;
    this.things = things;
    this.titleBar = titleBar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind was given, not the parent. After inflate with attachToParent false,
    // the caller still has to place this view, for example as an activity's content view.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false. The new tree is detached, and its
    // root gets no LayoutParams from a parent until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build LayoutParams of the parent's type from the
    // root's layout attributes. Attaching stays false here because with true, inflate returns the
    // parent instead of the new root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching is done by hand after inflation. Callers passing true must also pass a non-null
    // parent, since addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the inflated root rather than the parent keeps getRoot pointing at the activity_main
    // tree, whether or not it was attached.
    return bind(root);
  }

  /**
   * The given view must itself be a ConstraintLayout, and its subtree must hold every id below.
   * findViewById checks the view itself and then its descendants, returning the first match it
   * finds.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported in the exception.
    int id;
    // Each step writes its id into id before calling findViewById, so at any break the variable
    // already holds the id that was not found. Lookups stop at the first miss: if both qrCode and
    // titleBar were absent, only qrCode would be reported, because it is checked earlier.
    missingId: {
      id = R.id.back;
      // findViewById infers its return type from the local variable. A view that exists under this
      // id but is not an ImageView throws ClassCastException here, rather than leading to the
      // missing-view exception.
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bulletin_bg;
      // Declared as plain View, so any view class under bulletin_bg is accepted and only its
      // presence is checked. The same holds for the two reformHeader lines.
      View bulletinBg = rootView.findViewById(id);
      if (bulletinBg == null) {
        break missingId;
      }

      id = R.id.bulletinBoardView;
      LooperRecyclerView bulletinBoardView = rootView.findViewById(id);
      if (bulletinBoardView == null) {
        break missingId;
      }

      id = R.id.companyImg;
      ImageView companyImg = rootView.findViewById(id);
      if (companyImg == null) {
        break missingId;
      }

      id = R.id.createTime;
      TextView createTime = rootView.findViewById(id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.issuePerson;
      TextView issuePerson = rootView.findViewById(id);
      if (issuePerson == null) {
        break missingId;
      }

      id = R.id.issueTime;
      TextView issueTime = rootView.findViewById(id);
      if (issueTime == null) {
        break missingId;
      }

      id = R.id.jcRyxm;
      TextView jcRyxm = rootView.findViewById(id);
      if (jcRyxm == null) {
        break missingId;
      }

      id = R.id.labDetail;
      TextView labDetail = rootView.findViewById(id);
      if (labDetail == null) {
        break missingId;
      }

      id = R.id.labLevel;
      TextView labLevel = rootView.findViewById(id);
      if (labLevel == null) {
        break missingId;
      }

      id = R.id.labName;
      TextView labName = rootView.findViewById(id);
      if (labName == null) {
        break missingId;
      }

      id = R.id.labPerson;
      ImageView labPerson = rootView.findViewById(id);
      if (labPerson == null) {
        break missingId;
      }

      id = R.id.labPerson_label;
      TextView labPersonLabel = rootView.findViewById(id);
      if (labPersonLabel == null) {
        break missingId;
      }

      id = R.id.learnMaterial;
      ImageView learnMaterial = rootView.findViewById(id);
      if (learnMaterial == null) {
        break missingId;
      }

      id = R.id.leave;
      ImageView leave = rootView.findViewById(id);
      if (leave == null) {
        break missingId;
      }

      id = R.id.mainHeadPicture;
      ImageView mainHeadPicture = rootView.findViewById(id);
      if (mainHeadPicture == null) {
        break missingId;
      }

      id = R.id.mainHeadPicture1;
      ImageView mainHeadPicture1 = rootView.findViewById(id);
      if (mainHeadPicture1 == null) {
        break missingId;
      }

      id = R.id.mainHeadPicture2;
      ImageView mainHeadPicture2 = rootView.findViewById(id);
      if (mainHeadPicture2 == null) {
        break missingId;
      }

      id = R.id.mainHeadPicture3;
      ImageView mainHeadPicture3 = rootView.findViewById(id);
      if (mainHeadPicture3 == null) {
        break missingId;
      }

      id = R.id.monitor;
      ImageView monitor = rootView.findViewById(id);
      if (monitor == null) {
        break missingId;
      }

      id = R.id.monitor_group;
      // Group sits in the hierarchy as a view, so findViewById finds it like any widget.
      Group monitorGroup = rootView.findViewById(id);
      if (monitorGroup == null) {
        break missingId;
      }

      id = R.id.monitor_label;
      TextView monitorLabel = rootView.findViewById(id);
      if (monitorLabel == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.noticeContent;
      TextView noticeContent = rootView.findViewById(id);
      if (noticeContent == null) {
        break missingId;
      }

      id = R.id.notice_info;
      ConstraintLayout noticeInfo = rootView.findViewById(id);
      if (noticeInfo == null) {
        break missingId;
      }

      id = R.id.noticePage;
      TextView noticePage = rootView.findViewById(id);
      if (noticePage == null) {
        break missingId;
      }

      id = R.id.noticeTitle;
      TextView noticeTitle = rootView.findViewById(id);
      if (noticeTitle == null) {
        break missingId;
      }

      id = R.id.openDoor;
      ImageView openDoor = rootView.findViewById(id);
      if (openDoor == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageFilterView qrCode = rootView.findViewById(id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.reformHeader;
      LinearLayout reformHeader = rootView.findViewById(id);
      if (reformHeader == null) {
        break missingId;
      }

      id = R.id.reformHeaderBottomLine;
      View reformHeaderBottomLine = rootView.findViewById(id);
      if (reformHeaderBottomLine == null) {
        break missingId;
      }

      id = R.id.reformHeaderTopLine;
      View reformHeaderTopLine = rootView.findViewById(id);
      if (reformHeaderTopLine == null) {
        break missingId;
      }

      id = R.id.reform_info;
      ConstraintLayout reformInfo = rootView.findViewById(id);
      if (reformInfo == null) {
        break missingId;
      }

      id = R.id.reformPage;
      TextView reformPage = rootView.findViewById(id);
      if (reformPage == null) {
        break missingId;
      }

      id = R.id.reformRecyclerView;
      RecyclerView reformRecyclerView = rootView.findViewById(id);
      if (reformRecyclerView == null) {
        break missingId;
      }

      id = R.id.reformTitle;
      TextView reformTitle = rootView.findViewById(id);
      if (reformTitle == null) {
        break missingId;
      }

      id = R.id.right_content;
      LinearLayout rightContent = rootView.findViewById(id);
      if (rightContent == null) {
        break missingId;
      }

      id = R.id.right_view;
      ConstraintLayout rightView = rootView.findViewById(id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.safetyRegulation;
      ImageView safetyRegulation = rootView.findViewById(id);
      if (safetyRegulation == null) {
        break missingId;
      }

      id = R.id.signIn;
      ImageView signIn = rootView.findViewById(id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.sourceOfRisk;
      ImageView sourceOfRisk = rootView.findViewById(id);
      if (sourceOfRisk == null) {
        break missingId;
      }

      id = R.id.things;
      ImageView things = rootView.findViewById(id);
      if (things == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.top_view;
      ConstraintLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast of rootView throws
      // ClassCastException if the layout's root is not a ConstraintLayout, and that check runs
      // only after all the id checks.
      return new ActivityMainBinding((ConstraintLayout) rootView, back, bulletinBg,
          bulletinBoardView, companyImg, createTime, issuePerson, issueTime, jcRyxm, labDetail,
          labLevel, labName, labPerson, labPersonLabel, learnMaterial, leave, mainHeadPicture,
          mainHeadPicture1, mainHeadPicture2, mainHeadPicture3, monitor, monitorGroup, monitorLabel, nestedScrollView, noticeContent, noticeInfo, noticePage, noticeTitle,
          openDoor, qrCode, reformHeader, reformHeaderBottomLine, reformHeaderTopLine, reformInfo,
          reformPage, reformRecyclerView, reformTitle, rightContent, rightView, safetyRegulation,
          signIn, sourceOfRisk, things, titleBar, topView);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, so for
    // the first lookup the message ends in id/back rather than showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException. Nothing is retried and no partial binding
    // is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
