/*
 * Maps thirty-seven child views of the search layout onto typed fields. bind looks up each id
 * under the root in a fixed order, stops with a NullPointerException at the first one missing, and
 * casts the found views by array position into the constructor. The public constructor also lets a
 * caller supply the views directly. getRoot returns the LinearLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.au.aeonch.R;
import com.au.lorsanix.ui.commonview.ButtonExpand;
import com.au.lorsanix.ui.commonview.RowSearchTitleIcon;

/**
 * The views of fragment_search that SearchFragment uses: the search bar, the input screen (history,
 * recommended and ranking tags, new arrivals), the suggestions and the results screen (results,
 * related tags, related videos).
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as FrameLayout, like backHeader below, so only container-level calls apply without a
   * cast.
   */
  @NonNull
  public final FrameLayout back;

  @NonNull
  public final FrameLayout backHeader;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final LinearLayout header;

  /**
   * A plain View with no content type; without a cast, callers can change only View properties
   * such as visibility or size.
   */
  @NonNull
  public final View headerSpacing;

  @NonNull
  public final TextView labelSearch;

  @NonNull
  public final LinearLayout search;

  /**
   * The only editable view in the binding, so the query text is read from this field.
   */
  @NonNull
  public final EditText searchText;

  @NonNull
  public final ImageView searchHintIcon;

  @NonNull
  public final ScrollView scrollView;

  /**
   * noInput, suggest and searchResult are separate LinearLayouts in the same binding, so showing
   * one and hiding the others is left to the caller.
   */
  @NonNull
  public final LinearLayout noInput;

  @NonNull
  public final LinearLayout suggest;

  @NonNull
  public final LinearLayout searchResult;

  /**
   * searchHistory has a title and an expand button but, unlike the two tag groups below, no list
   * field of its own.
   */
  @NonNull
  public final LinearLayout searchHistory;

  @NonNull
  public final TextView searchHistoryTitle;

  @NonNull
  public final ButtonExpand searchHistoryButtonExpand;

  /**
   * recommendTag and rankingTag each have a title, a list and an expand button; the two groups
   * differ only in their ids.
   */
  @NonNull
  public final LinearLayout recommendTag;

  @NonNull
  public final TextView recommendTagTitle;

  @NonNull
  public final LinearLayout recommendTagList;

  @NonNull
  public final ButtonExpand recommendTagButtonExpand;

  @NonNull
  public final LinearLayout rankingTag;

  @NonNull
  public final TextView rankingTagTitle;

  @NonNull
  public final LinearLayout rankingTagList;

  @NonNull
  public final ButtonExpand rankingTagButtonExpand;

  @NonNull
  public final TextView newArrivalTitle;

  /**
   * newArrivalLine, resultLine and relationLine are typed as plain View, so only View-level calls
   * reach them without a cast.
   */
  @NonNull
  public final View newArrivalLine;

  @NonNull
  public final LinearLayout newArrivalList;

  /**
   * resultTitle and relationTitle are the two RowSearchTitleIcon fields, cast in bind from
   * views[27] and views[34].
   */
  @NonNull
  public final RowSearchTitleIcon resultTitle;

  @NonNull
  public final LinearLayout resultList;

  @NonNull
  public final View resultLine;

  @NonNull
  public final TextView resultEmpty;

  @NonNull
  public final TextView relationTagTitle;

  @NonNull
  public final LinearLayout relationTagList;

  @NonNull
  public final ButtonExpand relationListExpand;

  @NonNull
  public final RowSearchTitleIcon relationTitle;

  @NonNull
  public final LinearLayout relationList;

  @NonNull
  public final View relationLine;

  /**
   * Public, so a binding can also be built from views found elsewhere; this path does none of the
   * null checks that bind does.
   */
  public FragmentSearchBinding(
      @NonNull LinearLayout rootView,
      @NonNull FrameLayout back,
      @NonNull FrameLayout backHeader,
      @NonNull ImageView clear,
      @NonNull LinearLayout header,
      @NonNull View headerSpacing,
      @NonNull TextView labelSearch,
      @NonNull LinearLayout search,
      @NonNull EditText searchText,
      @NonNull ImageView searchHintIcon,
      @NonNull ScrollView scrollView,
      @NonNull LinearLayout noInput,
      @NonNull LinearLayout suggest,
      @NonNull LinearLayout searchResult,
      @NonNull LinearLayout searchHistory,
      @NonNull TextView searchHistoryTitle,
      @NonNull ButtonExpand searchHistoryButtonExpand,
      @NonNull LinearLayout recommendTag,
      @NonNull TextView recommendTagTitle,
      @NonNull LinearLayout recommendTagList,
      @NonNull ButtonExpand recommendTagButtonExpand,
      @NonNull LinearLayout rankingTag,
      @NonNull TextView rankingTagTitle,
      @NonNull LinearLayout rankingTagList,
      @NonNull ButtonExpand rankingTagButtonExpand,
      @NonNull TextView newArrivalTitle,
      @NonNull View newArrivalLine,
      @NonNull LinearLayout newArrivalList,
      @NonNull RowSearchTitleIcon resultTitle,
      @NonNull LinearLayout resultList,
      @NonNull View resultLine,
      @NonNull TextView resultEmpty,
      @NonNull TextView relationTagTitle,
      @NonNull LinearLayout relationTagList,
      @NonNull ButtonExpand relationListExpand,
      @NonNull RowSearchTitleIcon relationTitle,
      @NonNull LinearLayout relationList,
      @NonNull View relationLine) {
    this.rootView = rootView;
    this.back = back;
    this.backHeader = backHeader;
    this.clear = clear;
    this.header = header;
    this.headerSpacing = headerSpacing;
    this.labelSearch = labelSearch;
    this.search = search;
    this.searchText = searchText;
    this.searchHintIcon = searchHintIcon;
    this.scrollView = scrollView;
    this.noInput = noInput;
    this.suggest = suggest;
    this.searchResult = searchResult;
    this.searchHistory = searchHistory;
    this.searchHistoryTitle = searchHistoryTitle;
    this.searchHistoryButtonExpand = searchHistoryButtonExpand;
    this.recommendTag = recommendTag;
    this.recommendTagTitle = recommendTagTitle;
    this.recommendTagList = recommendTagList;
    this.recommendTagButtonExpand = recommendTagButtonExpand;
    this.rankingTag = rankingTag;
    this.rankingTagTitle = rankingTagTitle;
    this.rankingTagList = rankingTagList;
    this.rankingTagButtonExpand = rankingTagButtonExpand;
    this.newArrivalTitle = newArrivalTitle;
    this.newArrivalLine = newArrivalLine;
    this.newArrivalList = newArrivalList;
    this.resultTitle = resultTitle;
    this.resultList = resultList;
    this.resultLine = resultLine;
    this.resultEmpty = resultEmpty;
    this.relationTagTitle = relationTagTitle;
    this.relationTagList = relationTagList;
    this.relationListExpand = relationListExpand;
    this.relationTitle = relationTitle;
    this.relationList = relationList;
    this.relationLine = relationLine;
  }

  /**
   * A missing view throws NullPointerException naming it.
   */
  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Array position is the contract with the constructor call below: back is index 0, searchText
    // 7, resultTitle 27 and relationLine 36. Inserting an id shifts every later index, so both
    // lists must change together.
    int[] ids = {R.id.back, R.id.backHeader, R.id.clear, R.id.header, R.id.headerSpacing, R.id.labelSearch,
        R.id.search, R.id.searchText, R.id.searchHintIcon, R.id.scrollView, R.id.noInput,
        R.id.suggest, R.id.searchResult, R.id.searchHistory, R.id.searchHistoryTitle,
        R.id.searchHistoryButtonExpand, R.id.recommendTag, R.id.recommendTagTitle,
        R.id.recommendTagList, R.id.recommendTagButtonExpand, R.id.rankingTag, R.id.rankingTagTitle,
        R.id.rankingTagList, R.id.rankingTagButtonExpand, R.id.newArrivalTitle, R.id.newArrivalLine,
        R.id.newArrivalList, R.id.resultTitle, R.id.resultList, R.id.resultLine, R.id.resultEmpty,
        R.id.relationTagTitle, R.id.relationTagList, R.id.relationListExpand, R.id.relationTitle,
        R.id.relationList, R.id.relationLine};
    // Sized from ids, so it holds 37 slots, one for each id.
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // findChildViewById searches beneath the root, so a root whose own id matches does not count
      // as found.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // The first missing id in array order is the one reported: if searchText (index 7) and
      // relationLine (index 36) were both absent, only searchText is named.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // rootView must be a LinearLayout and each views[i] must match its cast, or ClassCastException
    // is thrown after every lookup has succeeded.
    return new FragmentSearchBinding((LinearLayout) rootView,
        (FrameLayout) views[0],
        (FrameLayout) views[1],
        (ImageView) views[2],
        (LinearLayout) views[3],
        (View) views[4],
        (TextView) views[5],
        (LinearLayout) views[6],
        (EditText) views[7],
        (ImageView) views[8],
        (ScrollView) views[9],
        (LinearLayout) views[10],
        (LinearLayout) views[11],
        (LinearLayout) views[12],
        (LinearLayout) views[13],
        (TextView) views[14],
        (ButtonExpand) views[15],
        (LinearLayout) views[16],
        (TextView) views[17],
        (LinearLayout) views[18],
        (ButtonExpand) views[19],
        (LinearLayout) views[20],
        (TextView) views[21],
        (LinearLayout) views[22],
        (ButtonExpand) views[23],
        (TextView) views[24],
        (View) views[25],
        (LinearLayout) views[26],
        (RowSearchTitleIcon) views[27],
        (LinearLayout) views[28],
        (View) views[29],
        (TextView) views[30],
        (TextView) views[31],
        (LinearLayout) views[32],
        (ButtonExpand) views[33],
        (RowSearchTitleIcon) views[34],
        (LinearLayout) views[35],
        (View) views[36]);
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the LinearLayout that bind received as its View argument.
    return rootView;
  }
}
