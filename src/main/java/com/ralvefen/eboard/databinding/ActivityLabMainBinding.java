/*
 * Gives typed, checked access to the views of the activity_lab_main layout. Both inflate overloads
 * build the view tree from that layout and pass its root to bind. bind looks up each required
 * child by ID in a fixed order and throws at the first one that is absent. Only when every lookup
 * succeeds does bind call the private constructor, which stores the ConstraintLayout root and one
 * final field per child view. getRoot returns that root for placing on screen, and the public
 * fields give direct access to the children without further lookups.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.LooperRecyclerView;
import com.ralvefen.eboard.ui.widget.TitleBar;

/**
 * Every public field is assigned once in the constructor, and bind reaches the constructor only
 * after checking each view for null, so a built instance holds no null view references.
 */
public final class ActivityLabMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot, which returns it as
   * a ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bulletinBg;

  /**
   * Declared as the app's LooperRecyclerView, so the lookup in bind casts the found view to that
   * class. If the layout puts another widget under this ID, bind fails with ClassCastException
   * instead of the missing-view exception.
   */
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
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView noticeContent;

  @NonNull
  public final ConstraintLayout noticeInfo;

  @NonNull
  public final TextView noticePage;

  @NonNull
  public final TextView noticeTitle;

  /**
   * The same casting rule applies here: the view under R.id.qrCode must be an ImageFilterView, or
   * bind throws ClassCastException.
   */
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
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor itself only stores references and performs no checks.
   */
  private ActivityLabMainBinding(@NonNull ConstraintLayout rootView, @NonNull View bulletinBg,
      @NonNull LooperRecyclerView bulletinBoardView, @NonNull ImageView companyImg,
      @NonNull TextView createTime, @NonNull TextView issuePerson, @NonNull TextView issueTime,
      @NonNull TextView jcRyxm, @NonNull TextView labDetail, @NonNull TextView labLevel,
      @NonNull TextView labName, @NonNull ImageView labPerson, @NonNull TextView labPersonLabel,
      @NonNull ImageView learnMaterial, @NonNull ImageView leave,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView noticeContent,
      @NonNull ConstraintLayout noticeInfo, @NonNull TextView noticePage,
      @NonNull TextView noticeTitle, @NonNull ImageFilterView qrCode,
      @NonNull LinearLayout reformHeader, @NonNull View reformHeaderBottomLine,
      @NonNull View reformHeaderTopLine, @NonNull ConstraintLayout reformInfo,
      @NonNull TextView reformPage, @NonNull RecyclerView reformRecyclerView,
      @NonNull TextView reformTitle, @NonNull ConstraintLayout rightView,
      @NonNull ImageView safetyRegulation, @NonNull ImageView signIn,
      @NonNull ImageView sourceOfRisk, @NonNull ImageView things, @NonNull TitleBar titleBar,
      @NonNull ConstraintLayout topView) {
    this.rootView = rootView;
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
    this.nestedScrollView = nestedScrollView;
    this.noticeContent = noticeContent;
    this.noticeInfo = noticeInfo;
    this.noticePage = noticePage;
    this.noticeTitle = noticeTitle;
    this.qrCode = qrCode;
    this.reformHeader = reformHeader;
    this.reformHeaderBottomLine = reformHeaderBottomLine;
    this.reformHeaderTopLine = reformHeaderTopLine;
    this.reformInfo = reformInfo;
    this.reformPage = reformPage;
    this.reformRecyclerView = reformRecyclerView;
    this.reformTitle = reformTitle;
    this.rightView = rightView;
    this.safetyRegulation = safetyRegulation;
    this.signIn = signIn;
    this.sourceOfRisk = sourceOfRisk;
    this.things = things;
    this.titleBar = titleBar;
    this.topView = topView;
  }

  /**
   * Returns the same root object on every call; it is the view that inflate may have added to a
   * parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so no container builds the root's layout parameters and nothing is
   * attached; the caller must place getRoot() in a window or view group itself.
   */
  @NonNull
  public static ActivityLabMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attachToRoot false, so LayoutInflater uses it only to build layout
    // parameters for the root and returns the layout's own root. With true it would return the
    // parent instead, and bind would then search and cast the wrong view, which is why attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.activity_lab_main, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so if a view is missing the exception is thrown
    // with the root already attached to the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds these IDs, such as one inflated elsewhere; findViewById
   * checks rootView and its descendants and returns the first match in that tree.
   */
  @NonNull
  public static ActivityLabMainBinding bind(@NonNull View rootView) {
    // The first view that is not found ends the lookup and is reported below.
    int id;
    // The labeled block gives an early exit: each failed lookup breaks to the code after the
    // block, and only a pass in which every lookup succeeds reaches the return inside it.
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that failed. If
      // both companyImg and qrCode are absent, companyImg is reported, since it is checked third
      // and qrCode later.
      id = R.id.bulletin_bg;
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

      // rootView is cast to ConstraintLayout only here, after all lookups pass; a root of another
      // class that still contains every ID fails with ClassCastException at this point.
      return new ActivityLabMainBinding((ConstraintLayout) rootView, bulletinBg, bulletinBoardView,
          companyImg, createTime, issuePerson, issueTime, jcRyxm, labDetail, labLevel, labName,
          labPerson, labPersonLabel, learnMaterial, leave, nestedScrollView, noticeContent,
          noticeInfo, noticePage, noticeTitle, qrCode, reformHeader, reformHeaderBottomLine,
          reformHeaderTopLine, reformInfo, reformPage, reformRecyclerView, reformTitle, rightView,
          safetyRegulation, signIn, sourceOfRisk, things, titleBar, topView);
    }
    // getResourceName turns the numeric ID left by the failed lookup into its full resource name
    // in package:type/entry form, so the message names the view, for example companyImg, rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The only return is the one inside the block, so callers never receive a partly bound
    // instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
