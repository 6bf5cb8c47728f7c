/*
 * Hosts the search screen and switches among four states (initial, input with history, suggestions
 * while typing, results). It fills the tag, ranking and new-arrival sections once, then runs the
 * search passed as an argument or shows the input state. Typing goes through afterTextChanged to a
 * cancellable suggest job, and Enter or a tapped entry goes through search() to a cancellable
 * search job. A finished search fills the result, related-tag and related-video sections, saves
 * the word to the stored history and switches to results. updateViewState applies each state to
 * the views, and bindExpandToggle gives every list a collapse and expand button.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnKeyListener
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.core.view.allViews
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope

import com.au.aeonch.R
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.api.model.Search
import com.au.lorsanix.api.model.SearchKeyword
import com.au.lorsanix.api.model.Suggest
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.model.SearchWordHistory
import com.au.lorsanix.ui.commonview.ButtonExpand
import com.bumptech.glide.Glide
import com.google.gson.Gson

import java.util.Date

import app.base.BaseActivity
import i1.ExpandAnimation
import app.api.ApiManager
import app.api.ErrorMessages.Result2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import app.confirmmode.DateFormats

import app.ui.binding.FragmentSearchBinding
import app.ui.binding.SimpleRootBinding
import app.ui.binding.DualLayoutBinding
import app.ui.binding.TagSearchItemBinding
import app.ui.binding.TagSearchLayoutBinding

import app.content.model.Content2
import app.repository.DBRepository
import app.home.actions.ShelfOrderComparator
import app.repository.DataRepository
import app.repository.SettingRepository
import app.ui.viewutil.ViewUtils

import app.analytics.SearchContentTap
import app.analytics.SearchKeywordInputEvent
import app.analytics.SearchKeywordEvent
import app.analytics.SearchResultEvent
import app.analytics.SearchScreenView
import app.analytics.EventBus

/**
 * 検索画面をホストするFragment。
 *
 * 4つのUI状態を持つ:
 *   - [SearchState.INITIAL]          : 初期表示の準備中
 *   - [SearchState.INPUT]            : 入力欄 + 検索履歴表示
 *   - [SearchState.SUGGEST]          : 入力中 + 検索ワードサジェスト表示
 *   - [SearchState.SEARCH_RESULT]    : 検索実行後の結果一覧表示
 *
 * 状態ごとの View 切り替えは [updateViewState] が担当する。
 */
class SearchFragment : Fragment(), TextWatcher, OnKeyListener {


    /**
     * Assigned in onCreateView before any coroutine is launched. Every other method reads it, so
     * none may run before the view exists.
     */
    lateinit var binding: FragmentSearchBinding
    /**
     * Set by onHiddenChanged. While true, onPause and onResume skip all keyboard handling.
     */
    var hidden = false

    /**
     * Refilled by setNewArrivalList. Each item's position is the index passed to that row's click
     * action.
     */
    val newArrivals = ArrayList<Content2>()


    /**
     * Filled by showSearchResults and read afterwards for the related-tag choice, for duplicate
     * filtering in setRelatedVideos and for the count sent in SearchResultEvent.
     */
    val searchResults = ArrayList<Content2>()
    /**
     * Holds at most 10 entries, none of which is already in searchResults.
     */
    val relatedVideos = ArrayList<Content2>()

    /**
     * One listener instance is shared by every generated row, tag chip and the scroll view.
     */
    val touchListener = ScrollTouchListener(this)

    // 実行中のJob参照。新しい検索が走ったら前のをキャンセルして競合を防ぐ。
    var suggestJob: Job? = null
    /**
     * search() assigns this, and searchJob is cancelled before the next one starts. Only the
     * latest search can then reach the view updates.
     */
    var searchJob: Job? = null

    /**
     * The whole view tree and the binding are created here. Slow setup runs later in a coroutine,
     * so the method returns without waiting for network or database work.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        binding = FragmentSearchBinding.bind(view)


        // When the fragment has no arguments, the text is null, which behaves like an empty string
        // below.
        val searchText =
            if (arguments == null) {
                null
            } else {
                requireArguments().getString("SEARCH_TEXT")
            }

        // 引数のテキスト有無に応じて検索バーのレイアウトを切り替える。
        setSearchBarLayout(searchText == null || searchText.isEmpty())
        // lifecycleScope cancels this setup when the fragment's lifecycle is destroyed.
        // savedInstanceState != null marks a restored fragment, and for it the input state leaves
        // the keyboard mode unchanged.
        lifecycleScope.launch {
            setupSearchScreen(searchText, savedInstanceState != null)
        }

        // 画面表示イベントを送信する。
        EventBus.getInstance().sendScreenView(SearchScreenView())

        return binding.root
    }

    /**
     * A hidden fragment gets no lifecycle callbacks, so keyboard handling is routed through
     * onPause and onResume by hand. The order of each pair matters: onPause runs before hidden
     * becomes true, and hidden becomes false before onResume. Otherwise the hidden guards in those
     * methods would skip the keyboard work.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onPause()
            this.hidden = true
        } else {
            // INPUT へ戻る際には入力履歴を再描画する。
            if (searchState == SearchState.INPUT) {
                showSearchHistory()
            }
            this.hidden = false
            onResume()
        }
    }

    /**
     * Read by the text watcher and both async jobs to discard stale work. Only updateViewState
     * turns it into visible changes, so each write is followed by that call.
     */
    var searchState = SearchState.INITIAL


    /**
     * Only the key-down of Enter starts a search. Enter is consumed even when the field is empty,
     * so no further Enter handling happens. Every other key, and the key-up of Enter, returns
     * false so the field handles it normally.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event == null) {
            return false
        }
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            val text = this.binding.searchText.text.toString()
            if (text.isNotEmpty()) {
                // キーボードのエンター入力を検索要求イベントとして送信する。
                EventBus.getInstance().post(SearchKeywordInputEvent(text))
                search(text)
            }
            return true
        }
        return false
    }

    /**
     * Hides the keyboard on pause unless the fragment is hidden.
     */
    override fun onPause() {
        super.onPause()
        if (hidden) {
            return
        }
        this.hideKeyboard()
    }

    /**
     * Keyboard visibility follows the state. In initial and result it is hidden, and in input and
     * suggest it is shown so typing can continue after returning.
     */
    override fun onResume() {
        super.onResume()
        if (hidden) {
            return
        }
        val state = searchState
        if (state == SearchState.INITIAL || state == SearchState.SEARCH_RESULT) {
            this.hideKeyboard()
        } else {
            this.showKeyboard()
        }
    }


    /**
     * Only afterTextChanged is used. The two earlier TextWatcher callbacks are left empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * 入力文字列の変化に応じた入力/サジェストの状態遷移。
     *
     * - 初期表示の準備中は何もしない。
     * - 入力が空になったら INPUT に戻す（履歴表示へ）。
     * - 入力が非空なら SUGGEST に遷移し、サジェストを取得する。
     */
    override fun afterTextChanged(s: Editable?) {
        // Edits made while the screen is still initial are ignored, so setting text during setup
        // does not start suggestions.
        if (s == null) {
            return
        }
        if (searchState == SearchState.INITIAL) {
            return
        }

        if (s.isEmpty()) {
            searchState = SearchState.INPUT
            updateViewState(false)
        } else {
            // The suggest container is cleared and the state switched only on the first non-empty
            // edit. Later keystrokes keep the current suggest view and only restart the fetch.
            if (searchState != SearchState.SUGGEST) {
                // 前回のサジェストの表示が残っているかもしれないのでクリア
                this.binding.suggest.removeAllViews()
                searchState = SearchState.SUGGEST
                updateViewState(false)
            }

            // Each keystroke cancels the previous fetch. Typing "ab" quickly cancels the "a" job,
            // so only "ab" suggestions can be shown.
            this.suggestJob?.cancel()
            this.suggestJob = lifecycle.coroutineScope.launchSuggest(s.toString())
        }
    }

    // サジェストの取得〜View反映。
    private fun CoroutineScope.launchSuggest(keyword: String) = launch {
        // A failed request returns null and leaves the current suggestions untouched. A successful
        // but empty result falls through and hides the container.
        val suggestList: List<Suggest.Item> = fetchSuggest(keyword) ?: return@launch
        // yield() throws if this job was cancelled by a newer keystroke while the request ran, so
        // cancelled results never reach the views.
        yield()

        // SUGGEST 以外へ遷移済みのケースでは古いサジェストを出さない（非同期競合ガード）。
        if (searchState != SearchState.SUGGEST) {
            return@launch
        }
        this@SearchFragment.binding.suggest.removeAllViews()
        if (suggestList.isNotEmpty()) {
            this@SearchFragment.binding.suggest.visibility = View.VISIBLE
            // Rows follow SuggestItemOrder. The index given to the click action is the position
            // after sorting, not the API order. A null word is shown as an empty row.
            suggestList.sortedWith(SuggestItemOrder()).forEachIndexed { index, item ->
                val suggestWord = item.suggestword ?: ""
                val suggestView =
                    layoutInflater.inflate(R.layout.sub_search_suggest, null, false)

                val suggest: TextView = suggestView.findViewById(R.id.searchWord)
                suggest.text = suggestWord

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                params.setMargins(
                    ViewUtils.dpToPx(0),
                    ViewUtils.dpToPx(0),
                    ViewUtils.dpToPx(0),
                    ViewUtils.dpToPx(0),
                )
                this@SearchFragment.binding.suggest.addView(
                    suggestView,
                    params
                )
                // A suggestion tap is handled by the same click class the history list uses,
                // passing this row's word and index.
                ViewUtils.setClickAction(suggestView as LinearLayout, HistoryEventClick(this@SearchFragment, index, suggestWord))
                suggestView.setOnTouchListener(touchListener)
            }
        } else {
            this@SearchFragment.binding.suggest.visibility = View.GONE
        }
    }

    /**
     * Builds one thumbnail row, appends it to the given layout and returns its binding so the
     * caller can attach click and touch handling.
     */
    private fun createRelationView(
        content: Content2,
        layout: LinearLayout
    ): DualLayoutBinding {
        val relationView = layoutInflater.inflate(R.layout.sub_search_relation, null, false)
        val rel = DualLayoutBinding(
            relationView as LinearLayout,
            relationView,
            relationView.findViewById(R.id.h_thumbnail),
            relationView.findViewById(R.id.provider),
            relationView.findViewById(R.id.title),
            relationView.findViewById(R.id.v_thumbnail)
        )

        // Only an explicit false selects the horizontal thumbnail. A null isVertical falls into
        // the vertical branch.
        val horizontal = content.item.isVertical == false
        val item = content.item
        if (horizontal) {
            Glide.with(this)
                .load(item.hThumbnail)
                .into(rel.hThumbnail)
            rel.vThumbnail.visibility = View.GONE
            rel.hThumbnail.visibility = View.VISIBLE
        } else {
            Glide.with(this)
                .load(item.vThumbnail)
                .into(rel.vThumbnail)
            rel.vThumbnail.visibility = View.VISIBLE
            rel.hThumbnail.visibility = View.GONE
        }
        rel.title.text = item.name
        // The provider label is hidden, not left blank, when the value is null or empty.
        if (item.provider.isNullOrEmpty()) {
            rel.provider.visibility = View.GONE
        } else {
            rel.provider.visibility = View.VISIBLE
            rel.provider.text = item.provider
        }
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        params.setMargins(
            ViewUtils.dpToPx(0),
            ViewUtils.dpToPx(0),
            ViewUtils.dpToPx(0),
            ViewUtils.dpToPx(0),
        )
        layout.addView(rel.rootLayout, params)
        return rel

    }

    /**
     * 入力中にキーボードを表示する（INPUT/SUGGEST 状態用）。
     */
    private fun showKeyboard() {
        // The soft-input mode alone only applies when the window next gets focus. The field
        // therefore takes focus and the IME is asked to show immediately.
        requireActivity().window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        binding.searchText.requestFocus()
        val manager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(binding.searchText, InputMethodManager.SHOW_IMPLICIT)
    }

    // キーボードを非表示にする。
    fun hideKeyboard() {
        // Forces the keyboard off now and keeps the window mode at always-hidden, so it does not
        // reappear on the next focus change.
        requireActivity().window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        val manager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(binding.root.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 入力状態に応じた View の表示/非表示の一括制御。
     *
     * @param ignoreSoftInputMode true の場合はキーボードの表示状態を変更しない。
     */
    private fun updateViewState(ignoreSoftInputMode: Boolean) {

        // Each branch sets every section's visibility, so the previous state's views need no
        // separate cleanup. The initial branch changes nothing but still scrolls to the top below.
        when (this.searchState) {
            SearchState.INITIAL -> {
            }

            SearchState.INPUT -> {
                this.binding.noInput.visibility = View.VISIBLE
                this.binding.suggest.visibility = View.GONE
                this.binding.searchResult.visibility = View.GONE
                this.binding.clear.visibility = View.GONE

                // The history list is rebuilt on every entry into input, so entries added or
                // removed elsewhere show up at once.
                this.binding.clear.isEnabled = true
                if (!ignoreSoftInputMode) {
                    this.showKeyboard()
                }

                this.showSearchHistory()

                // Input uses the header layout, and the result state uses the compact layout with
                // the back button. Suggest keeps whichever layout was already set.
                setSearchBarLayout(true)
            }

            SearchState.SUGGEST -> {
                this.binding.noInput.visibility = View.GONE
                this.binding.suggest.visibility = View.VISIBLE
                this.binding.searchResult.visibility = View.GONE
                this.binding.clear.visibility = View.VISIBLE
                // Suggest only sets the window mode and does not request focus, because the user
                // is already typing in the field.
                if (!ignoreSoftInputMode) {
                    requireActivity().window?.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    )
                }
            }

            SearchState.SEARCH_RESULT -> {
                this.binding.noInput.visibility = View.GONE
                this.binding.suggest.visibility = View.GONE
                this.binding.searchResult.visibility = View.VISIBLE
                this.binding.clear.visibility = View.VISIBLE
                if (!ignoreSoftInputMode) {
                    this.hideKeyboard()
                }

                setSearchBarLayout(false)
            }
        }

        // スクロール位置を先頭へ戻す。
        this.binding.scrollView.scrollTo(0, 0)
    }

    /**
     * Later searches win. Cancelling the running job keeps an older, slower response from
     * overwriting a newer result.
     */
    fun search(text: String) {
        this.searchJob?.cancel()
        this.searchJob = lifecycle.coroutineScope.launchSearch(text)
    }

    // ── 検索実行 ──────────────────────────────────────────────────────────────

    private fun CoroutineScope.launchSearch(text: String) = launch {
        // Null means the request failed. An empty list means it succeeded with no hits and still
        // goes through the full result display.
        val result = searchKeyword(text)

        if (result == null) {
            // 初期表示中に検索が失敗した場合は SUGGEST 相当の表示へ切り替える。
            if (searchState == SearchState.INITIAL) {
                searchState = SearchState.SUGGEST
                updateViewState(false)
            }
            return@launch
        }
        // Drops the result if a newer search cancelled this job during the request.
        yield()

        // Rewrites the field, for example after a history or tag tap. If the text watcher is
        // registered, this fires afterTextChanged, which may switch to suggest and start a fetch.
        // The switch to results at the end makes launchSuggest discard that fetch.
        this@SearchFragment.binding.searchText.setText(text)
        this@SearchFragment.binding.searchText.setSelection(
            this@SearchFragment.binding.searchText.text.length
        )

        showSearchResults(result)

        // 関連ハッシュタグ（検索結果が無い場合はおすすめハッシュタグ）を表示する。
        this@SearchFragment.binding.relationTagList.removeAllViews()
        val tagNames = ArrayList<String>()
        // With no hits, the tag row shows up to 8 recommended tags. With hits, it shows tags taken
        // from the results.
        if (this@SearchFragment.searchResults.size == 0) {
            this@SearchFragment.binding.relationTagTitle.setText("おすすめハッシュタグ")
            // Types 1 and 2 use the recommend organization's tags in RecommendTagOrder. Any other
            // type uses the first tag shelf of the home organization in ShelfOrderComparator
            // order.
            val names: List<String?> = when (SettingRepository().getRecommendOrganizationType()) {
                1, 2 -> {
                    val organization = DataRepository().getRecommendOrganization()
                    (organization?.recommendtags ?: emptyList())
                        .sortedWith(RecommendTagOrder())
                        .map { it.tag }
                }

                else -> {
                    val shelf = (DataRepository().getHomeOrganization() ?: emptyList())
                        .sortedWith(ShelfOrderComparator())
                        .firstOrNull { it.type == HomeOrganization.ShelfType.Tags.id }
                    (shelf?.tag ?: emptyList()).map { it.name }
                }
            }
            for (name in names) {
                // Stops at 8 names and skips null or empty ones. Duplicates in this branch are not
                // removed.
                if (tagNames.size == 8) {
                    break
                }
                if (!name.isNullOrEmpty()) {
                    tagNames.add(name)
                }
            }
        } else {
            this@SearchFragment.binding.relationTagTitle.setText("関連ハッシュタグ")
            for (content in this@SearchFragment.searchResults) {
                if (tagNames.size == 8) {
                    break
                }
                // At most the first 3 tags of each result are read, and a name already collected
                // is skipped. Example: results with tags [a,b,c,d] and [b,e] give a, b, c, e.
                for (tag in content.tags.take(3)) {
                    if (tagNames.size == 8) {
                        break
                    }
                    if (tag.name.isNotEmpty() && !tagNames.contains(tag.name)) {
                        tagNames.add(tag.name)
                    }
                }
            }
        }

        val relationTagList = this@SearchFragment.binding.relationTagList
        var tagLine = TagSearchLayoutBinding.inflate(layoutInflater)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ViewUtils.dpToPx(41),
        )
        params.setMargins(
            ViewUtils.dpToPx(0),
            ViewUtils.dpToPx(0),
            ViewUtils.dpToPx(0),
            ViewUtils.dpToPx(0),
        )
        // This cast assumes the host activity extends BaseActivity, whose screen width drives the
        // line wrapping below.
        val baseActivity = activity as BaseActivity
        var lineWidth = 0
        var lineCount = 0
        tagNames.forEachIndexed { index, name ->
            val tagItem = TagSearchItemBinding.inflate(layoutInflater)
            tagItem.tagText.text = "#" + name
            tagItem.root.tag = name
            ViewUtils.setClickAction(tagItem.root, FlaggedContentClick(this@SearchFragment, index, name))
            tagItem.root.setOnTouchListener(touchListener)
            // lineWidth is the running total of chip widths on the current line, including the
            // chip being placed.
            lineWidth += BaseActivity.measureTextWidth(tagItem.tagText)
            val available = baseActivity.getScreenWidth() - relationTagList.marginStart
            // A chip joins the current line only while the total stays under the screen width
            // minus both list margins and 1 dp. Example: with a 1080 px screen, margins of 48 px
            // and 1 dp = 3 px, the limit is 981. Chips of 400 and 400 fit (total 800), but a third
            // chip of 300 brings it to 1100. The full line is flushed and the third chip starts a
            // new line with a total of 300.
            if (lineWidth < available - relationTagList.marginEnd - ViewUtils.dpToPx(1)) {
                tagLine.root.addView(tagItem.root)
            } else {
                // 1行に収まらない場合は次の行へ送る。
                if (tagLine.root.childCount > 0) {
                    relationTagList.addView(tagLine.root, params)
                    lineCount++
                    tagLine = TagSearchLayoutBinding.inflate(layoutInflater)
                }
                tagLine.root.addView(tagItem.root)
                lineWidth = BaseActivity.measureTextWidth(tagItem.tagText)
            }
        }
        // allViews includes the root itself, so a count above 1 means the last line holds at least
        // one chip and is added.
        if (tagLine.root.allViews.count() > 1) {
            relationTagList.addView(tagLine.root, params)
            lineCount++
        }
        if (lineCount > 0) {
            this@SearchFragment.binding.relationTagTitle.visibility = View.VISIBLE
            val noResult = this@SearchFragment.searchResults.size == 0
            // This tag is what bindExpandToggle reads. A value of 1 (results exist) lays the tag
            // list out at full height, and 0 collapses it to one 41 dp line.
            this@SearchFragment.binding.relationListExpand.viewImg.setTag(
                R.id.SEARCH_TAG_KEY_EXPANDABLE,
                if (noResult) 0 else 1
            )
            bindExpandToggle(
                this@SearchFragment.binding.relationTagList,
                this@SearchFragment.binding.relationListExpand,
                lineCount,
                41,
                1
            )
            // This runs after bindExpandToggle, which may have shown the button. The button stays
            // visible only when there are no results, so with results every tag line is shown and
            // no toggle is offered.
            this@SearchFragment.binding.relationListExpand.visibility =
                if (noResult) View.VISIBLE else View.GONE
        } else {
            this@SearchFragment.binding.relationTagTitle.visibility = View.GONE
            this@SearchFragment.binding.relationListExpand.visibility = View.GONE
        }

        setRelatedVideos()

        // The field was just set to the search text, so "notset" is sent only when that text was
        // empty.
        var keyword = this@SearchFragment.binding.searchText.text.toString()
        if (keyword.isEmpty()) {
            keyword = "notset"
        }
        // Whether results exist is read back from the empty-result view that showSearchResults
        // set.
        val hasResult = this@SearchFragment.binding.resultEmpty.visibility != View.VISIBLE
        val total = this@SearchFragment.searchResults.size
        // 検索文字列・件数・結果有無を検索確定イベントとして送信する。
        EventBus.getInstance().post(SearchResultEvent(total, keyword, hasResult))

        // 検索結果セクションの見出しを設定する。
        this@SearchFragment.binding.resultTitle.setText("検索結果")
        this@SearchFragment.binding.resultTitle.setValue("「" + text)
        this@SearchFragment.binding.resultTitle.setEnableQuotes(0)

        // 検索履歴へ保存（同じワードは lastSearchDateTime を更新し、最新10件を残す）。
        val now = Date().time
        val creds = SettingRepository()
        // Without a stored history, a new empty one is used, so the first search creates it.
        var wordList = creds.getSearchWordHistory() ?: SearchWordHistory(ArrayList())
        val exist = wordList.words.firstOrNull { it.searchWord == text }
        // A repeated word only gets a new timestamp and is not added again, so the history holds
        // one entry per word.
        if (exist != null) {
            exist.lastSearchDateTime = now
        } else {
            wordList.words = wordList.words + SearchWordHistory.SearchWord(text, now)
        }
        // Sorted oldest first, so the newest search is last.
        if (wordList.words.size > 1) {
            wordList.words = wordList.words.sortedBy { it.lastSearchDateTime }
        }
        // drop removes the oldest entries from the front. Example: 12 entries give drop(2),
        // keeping the 10 most recent.
        if (wordList.words.size > 10) {
            wordList = SearchWordHistory(
                wordList.words.drop(wordList.words.size - 10).toMutableList()
            )
        }
        // Written under the preference key this method uses. apply() stores the value
        // asynchronously.
        creds.prefs.edit().putString(
            "KEY_SEARCH_WORD_HISTORY",
            Gson().toJson(wordList),
        ).apply()

        // Set last, after every section is filled, so the guards in launchSuggest and the result
        // view see the final state.
        this@SearchFragment.searchState = SearchState.SEARCH_RESULT
        this@SearchFragment.updateViewState(false)
    }

    /**
     * Shows up to 10 contents from the first new-arrival shelf in ShelfOrderComparator order.
     */
    private suspend fun setNewArrivalList() {
        this.binding.newArrivalList.removeAllViews()
        val shelf = (DataRepository().getHomeOrganization() ?: emptyList())
            .sortedWith(ShelfOrderComparator())
            .firstOrNull { it.type == HomeOrganization.ShelfType.NewArrival.id }

        // アイテム重複対策用のクリア
        newArrivals.clear()

        // Shelf items missing from the local database are skipped and do not count toward the 10.
        // Example: if items 3 and 5 are missing, the list goes on to the 11th and 12th items.
        for (item in shelf?.contents ?: emptyList()) {
            if (this.newArrivals.size >= 10) {
                break
            }
            val contentId = item.content_id
            val newArrival = DBRepository().getContent(contentId, false)
            if (newArrival != null) {
                this.newArrivals.add(newArrival)
            }
        }
        // The title and divider appear only if at least one content was found.
        if (this.newArrivals.size > 0) {
            this.binding.newArrivalTitle.visibility = View.VISIBLE
            this.binding.newArrivalLine.visibility = View.VISIBLE
        } else {
            this.binding.newArrivalTitle.visibility = View.GONE
            this.binding.newArrivalLine.visibility = View.GONE
        }

        // The click index is the position among the contents found, not in the shelf.
        this.newArrivals.forEachIndexed { index, c ->
            val dualLayoutBinder =
                createRelationView(c, this.binding.newArrivalList)
            ViewUtils.setClickAction(
                dualLayoutBinder.rootLayout,
                ContentItemClick(this@SearchFragment, index, c)
            )
            dualLayoutBinder.rootLayout.setOnTouchListener(this@SearchFragment.touchListener)
        }


    }

    /**
     * Passing true gives the header layout used by the input state. Passing false hides the header
     * and places the field beside the back button, as used by the result state and by setup when a
     * search text is given. Margins are set in both branches so either layout can follow the
     * other.
     */
    fun setSearchBarLayout(isFirst: Boolean) {
        if (isFirst) {
            this.binding.back.visibility = View.GONE
            this.binding.header.visibility = View.VISIBLE
            this.binding.labelSearch.visibility = View.VISIBLE
            this.binding.headerSpacing.visibility = View.VISIBLE
            this.binding.searchHintIcon.visibility = View.VISIBLE


            // INPUT 状態はヘッダ領域を表示するため入力欄を上に詰める。
            val params1 = this.binding.search.layoutParams as LinearLayout.LayoutParams
            params1.topMargin = ViewUtils.dpToPx(0)
            params1.marginStart = ViewUtils.dpToPx(24)
            this.binding.search.layoutParams = params1

            val params2 = this.binding.searchText.layoutParams as LinearLayout.LayoutParams
            params2.marginStart = ViewUtils.dpToPx(0)
            this.binding.searchText.layoutParams = params2

            val params3 = this.binding.back.layoutParams as LinearLayout.LayoutParams
            params3.marginStart = ViewUtils.dpToPx(0)
            this.binding.back.layoutParams = params3
        } else {
            this.binding.back.visibility = View.VISIBLE
            this.binding.header.visibility = View.GONE
            this.binding.labelSearch.visibility = View.GONE
            this.binding.headerSpacing.visibility = View.GONE
            this.binding.searchHintIcon.visibility = View.GONE

            // ヘッダを隠した状態では戻るボタンの横に入力欄を並べる。
            val params1 = this.binding.search.layoutParams as LinearLayout.LayoutParams
            params1.topMargin = ViewUtils.dpToPx(24)
            params1.marginStart = ViewUtils.dpToPx(0)
            this.binding.search.layoutParams = params1

            val params2 = this.binding.searchText.layoutParams as LinearLayout.LayoutParams
            params2.marginStart = ViewUtils.dpToPx(16)
            this.binding.searchText.layoutParams = params2
        }
    }

    /**
     * Rebuilds the history list from the stored preferences every time it is called. The order of
     * the stored list decides the order shown.
     */
    fun showSearchHistory() {
        binding.searchHistory.removeAllViews()
        var settingCrendantial = SettingRepository()
        var sugggest: SearchWordHistory? = settingCrendantial.getSearchWordHistory()

        val words = sugggest?.words ?: listOf()
        if (words.isNotEmpty()) {
            this.binding.searchHistory.visibility = View.VISIBLE
            this.binding.searchHistoryTitle.visibility = View.VISIBLE
            // Each row gets two actions. The row tap searches its word, and the delete icon
            // receives the row binding and the word so it can remove both.
            for ((index, word) in words.withIndex()) {
                val searchWord = word.searchWord
                val searchHistoryView =
                    layoutInflater.inflate(R.layout.sub_search_history, null, false)


                val searchHistoryDelete = searchHistoryView.findViewById<ImageView>(R.id.delete)

                val searchHistoryWord = searchHistoryView.findViewById<TextView>(R.id.searchWord)
                val historyBinding = SimpleRootBinding(
                    searchHistoryView as LinearLayout,
                    searchHistoryDelete,
                    searchHistoryView,
                    searchHistoryWord
                )
                searchHistoryWord.text = searchWord
                val params =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                params.setMargins(
                    ViewUtils.dpToPx(0),
                    ViewUtils.dpToPx(0),
                    ViewUtils.dpToPx(0),
                    ViewUtils.dpToPx(0),
                )
                this.binding.searchHistory.addView(
                    searchHistoryView,
                    params
                )
                ViewUtils.setClickAction(
                    historyBinding.rootLayout, SearchEventClick(
                        this@SearchFragment,
                        index, searchWord
                    )
                )
                searchHistoryView.setOnTouchListener(this@SearchFragment.touchListener)
                ViewUtils.setClickAction(
                    searchHistoryDelete, RemoveHistoryClick(
                        this@SearchFragment,
                        historyBinding, searchWord
                    )
                )
            }

            // The list collapses to 3 rows of 37 dp. The expanded-or-collapsed tag on the button
            // persists between rebuilds, so the user's last choice is kept.
            bindExpandToggle(
                this.binding.searchHistory,
                this.binding.searchHistoryButtonExpand,
                words.size,
                37,
                3
            )
        } else {
            this.binding.searchHistory.visibility = View.GONE
            this.binding.searchHistoryTitle.visibility = View.GONE
            this.binding.searchHistoryButtonExpand.visibility = View.GONE
        }
    }

    /**
     * 画面の初期化。おすすめ／ランキングタグ・新着一覧を表示し、引数のテキストがあれば検索する。
     *
     * @param restored true の場合、INPUT 表示時にキーボードの表示状態を変更しない。
     */
    suspend fun setupSearchScreen(searchText: String?, restored: Boolean) {
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed, so
        // each view creation adds only one.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressed = BackPressedCallback(this)
        )
        ViewUtils.setClickAction(binding.back, BackClick(this))
        ViewUtils.setClickAction(binding.backHeader, CloseClick(this))

        // おすすめタグ
        binding.recommendTagList.removeAllViews()
        val tagNames = ArrayList<String>()
        // Picks the same tag source as the no-result branch of launchSearch. Here every non-empty
        // name is kept with no limit of 8.
        val names: List<String?> = when (SettingRepository().getRecommendOrganizationType()) {
            1, 2 -> {
                val organization = DataRepository().getRecommendOrganization()
                (organization?.recommendtags ?: emptyList())
                    .sortedWith(RecommendTagOrder())
                    .map { it.tag }
            }

            else -> {
                val shelf = (DataRepository().getHomeOrganization() ?: emptyList())
                    .sortedWith(ShelfOrderComparator())
                    .firstOrNull { it.type == HomeOrganization.ShelfType.Tags.id }
                (shelf?.tag ?: emptyList()).map { it.name }
            }
        }
        for (name in names) {
            if (!name.isNullOrEmpty()) {
                tagNames.add(name)
            }
        }

        val recommendTagList = binding.recommendTagList
        var tagLine = TagSearchLayoutBinding.inflate(layoutInflater)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ViewUtils.dpToPx(41),
        )
        params.setMargins(
            ViewUtils.dpToPx(0),
            ViewUtils.dpToPx(0),
            ViewUtils.dpToPx(0),
            ViewUtils.dpToPx(0),
        )
        val baseActivity = activity as BaseActivity
        var lineWidth = 0
        var lineCount = 0
        tagNames.forEachIndexed { index, name ->
            val tagItem = TagSearchItemBinding.inflate(layoutInflater)
            tagItem.tagText.text = "#" + name
            tagItem.root.tag = name
            ViewUtils.setClickAction(tagItem.root, ContentClick(this, index, name))
            tagItem.root.setOnTouchListener(touchListener)
            lineWidth += BaseActivity.measureTextWidth(tagItem.tagText)
            val available = baseActivity.getScreenWidth() - recommendTagList.marginStart
            // The wrapping works as in launchSearch, except the limit has no extra 1 dp.
            if (lineWidth < available - recommendTagList.marginEnd) {
                tagLine.root.addView(tagItem.root)
            } else {
                // 1行に収まらない場合は次の行へ送る。
                if (tagLine.root.childCount > 0) {
                    recommendTagList.addView(tagLine.root, params)
                    lineCount++
                    tagLine = TagSearchLayoutBinding.inflate(layoutInflater)
                }
                tagLine.root.addView(tagItem.root)
                lineWidth = BaseActivity.measureTextWidth(tagItem.tagText)
            }
        }
        // allViews counts the root, so this adds the last line only if it holds at least one chip.
        if (tagLine.root.allViews.count() > 1) {
            recommendTagList.addView(tagLine.root, params)
            lineCount++
        }
        if (lineCount > 0) {
            binding.recommendTag.visibility = View.VISIBLE
            binding.recommendTagTitle.visibility = View.VISIBLE
            // With one-row collapse, the button is shown only when the tags wrap onto more than
            // one line.
            bindExpandToggle(
                binding.recommendTagList,
                binding.recommendTagButtonExpand,
                lineCount,
                41,
                1
            )
        } else {
            binding.recommendTag.visibility = View.GONE
            binding.recommendTagTitle.visibility = View.GONE
            binding.recommendTagButtonExpand.visibility = View.GONE
        }

        // ランキングタグ（最大10件）
        binding.rankingTagList.removeAllViews()
        // The ranking list is stored as JSON under this preference key. If nothing is stored, the
        // ranking section is hidden.
        val searchJson = DataRepository().prefs.getString("KEY_SEARCH", null)
        val search = if (searchJson == null) null else Gson().fromJson(searchJson, Search::class.java)
        var rank = 0
        // Tags are shown in RankingTagOrder, and at most 10 are shown.
        for (tag in (search?.ranking_tag ?: emptyList()).sortedWith(RankingTagOrder())) {
            if (rank == 10) {
                break
            }
            // Empty tags are skipped before rank is incremented, so the numbers shown stay
            // consecutive. Example: with tags a, "", b, they are numbered 1 and 2.
            if (tag.tag.isNullOrEmpty()) {
                continue
            }
            rank++
            if (tag.tag == null) {
                continue
            }
            val rankingView = layoutInflater.inflate(R.layout.sub_search_ranking_tag, null, false)
            val rankText = rankingView.findViewById<TextView>(R.id.rank)
            val tagText = rankingView.findViewById<TextView>(R.id.tag)
            rankText.text = rank.toString()
            tagText.text = "#" + tag.tag
            // Only the UP status gets the trailing arrow icon. Any other status clears the
            // compound drawables so no icon is shown.
            if (tag.status == Search.RankingStatus.UP.id) {
                tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_rank_up, 0)
            } else {
                tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            val rankingParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(36),
            )
            rankingParams.setMargins(
                ViewUtils.dpToPx(0),
                ViewUtils.dpToPx(0),
                ViewUtils.dpToPx(0),
                ViewUtils.dpToPx(0),
            )
            binding.rankingTagList.addView(rankingView, rankingParams)
            // The click action gets the displayed rank, which starts at 1, not a zero-based index.
            ViewUtils.setClickAction(rankingView as LinearLayout, TagClick(this, rank, tag))
            rankingView.setOnTouchListener(touchListener)
        }
        if (rank > 0) {
            binding.rankingTag.visibility = View.VISIBLE
            binding.rankingTagTitle.visibility = View.VISIBLE
            // The ranking list collapses to 5 rows of 36 dp. The button appears only when there
            // are more than 5 rows.
            bindExpandToggle(
                binding.rankingTagList,
                binding.rankingTagButtonExpand,
                rank,
                36,
                5
            )
        } else {
            binding.rankingTag.visibility = View.GONE
            binding.rankingTagTitle.visibility = View.GONE
            binding.rankingTagButtonExpand.visibility = View.GONE
        }

        // Suspends until the new arrivals are built, so the state switch below happens after every
        // section is filled.
        setNewArrivalList()

        // Without a search text, the screen goes to input. A restored fragment passes true here so
        // the keyboard mode stays unchanged.
        if (searchText.isNullOrEmpty()) {
            searchState = SearchState.INPUT
            updateViewState(restored)
        } else {
            // The text is set before the watcher is attached below, so it does not trigger
            // suggestions. The search runs as its own job.
            binding.searchText.setText(searchText)
            binding.searchText.setSelection(binding.searchText.text.length)
            search(searchText)
        }

        binding.searchText.setHint(R.string.search_hint_text)
        // Listeners are attached last, so setup never triggers suggestions or Enter searches.
        binding.searchText.addTextChangedListener(this)
        binding.searchText.setOnKeyListener(this)
        ViewUtils.setClickAction(binding.clear, ClearTextClick(this))
        binding.scrollView.setOnTouchListener(touchListener)
    }

    // 検索結果一覧の表示。
    private suspend fun showSearchResults(items: List<SearchKeyword.Item>) {
        // Rebuilds searchResults from scratch, so results from a previous search never mix in.
        binding.resultList.removeAllViews()
        searchResults.clear()
        // Items are ordered with SearchItemOrder. Ids not found in the local database are dropped,
        // so the list can be shorter than the API response.
        for (item in items.sortedWith(SearchItemOrder())) {
            val content = DBRepository().getContent(item.content_id, false)
            if (content != null) {
                searchResults.add(content)
            }
        }
        if (searchResults.size > 0) {
            binding.resultEmpty.visibility = View.GONE
            binding.resultLine.visibility = View.VISIBLE
            searchResults.forEachIndexed { index, content ->
                val resultView = layoutInflater.inflate(R.layout.sub_search_result, null, false)
                val hThumbnail = resultView.findViewById<ImageView>(R.id.h_thumbnail)
                val provider = resultView.findViewById<TextView>(R.id.provider)
                val title = resultView.findViewById<TextView>(R.id.title)
                val vThumbnail = resultView.findViewById<ImageView>(R.id.v_thumbnail)

                val item = content.item
                // As in createRelationView, a null isVertical uses the vertical thumbnail.
                if (item.isVertical == false) {
                    Glide.with(this)
                        .load(item.hThumbnail)
                        .into(hThumbnail)
                    vThumbnail.visibility = View.GONE
                    hThumbnail.visibility = View.VISIBLE
                } else {
                    Glide.with(this)
                        .load(item.vThumbnail)
                        .into(vThumbnail)
                    vThumbnail.visibility = View.VISIBLE
                    hThumbnail.visibility = View.GONE
                }
                title.text = item.name
                if (item.provider.isNullOrEmpty()) {
                    provider.visibility = View.GONE
                } else {
                    provider.visibility = View.VISIBLE
                    provider.text = item.provider
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                params.setMargins(
                    ViewUtils.dpToPx(0),
                    ViewUtils.dpToPx(0),
                    ViewUtils.dpToPx(0),
                    ViewUtils.dpToPx(0),
                )
                binding.resultList.addView(resultView, params)
                // The click index is the position in the filtered, sorted searchResults.
                ViewUtils.setClickAction(resultView as LinearLayout, FilterClick(this, index, content))
                resultView.setOnTouchListener(touchListener)
            }
        } else {
            binding.resultEmpty.visibility = View.VISIBLE
            binding.resultLine.visibility = View.GONE
        }
    }

    // 関連動画（検索結果が無い場合は人気順）の表示。最大10件。
    private suspend fun setRelatedVideos() {
        // With results, related videos are the viewable contents sharing the first tag of the top
        // result. Without results, the first ranking shelf is used.
        binding.relationList.removeAllViews()
        relatedVideos.clear()
        if (searchResults.size != 0) {
            binding.relationTitle.setText("関連動画")
            binding.relationTitle.viewIcon.setImageResource(R.drawable.ic_related_video)
            // If the top result has no tags, or the first tag has an empty name, the related list
            // stays empty and its section is hidden.
            val firstTag = searchResults.getOrNull(0)?.tags?.getOrNull(0)
            if (!firstTag?.name.isNullOrEmpty()) {
                val contents = DBRepository().getViewableContents(firstTag?.name)
                for (content in contents) {
                    if (relatedVideos.size >= 10) {
                        break
                    }
                    // Contents already in the results are skipped, so a related video never
                    // repeats a hit.
                    if (!searchResults.contains(content)) {
                        relatedVideos.add(content)
                    }
                }
            }
        } else {
            binding.relationTitle.setText("人気順から探す")
            binding.relationTitle.viewIcon.setImageResource(R.drawable.ic_popularity)
            val shelf = (DataRepository().getHomeOrganization() ?: emptyList())
                .sortedWith(ShelfOrderComparator())
                .firstOrNull { it.type == HomeOrganization.ShelfType.Ranking.id }
            // Ranking items missing from the database, or already among the results, are skipped
            // and do not count toward the 10.
            for (contents in shelf?.contents ?: emptyList()) {
                if (relatedVideos.size >= 10) {
                    break
                }
                val content = DBRepository().getContent(contents.content_id, false)
                if (content != null && !searchResults.contains(content)) {
                    relatedVideos.add(content)
                }
            }
        }

        if (relatedVideos.size > 0) {
            binding.relationTitle.visibility = View.VISIBLE
            binding.relationLine.visibility = View.VISIBLE
        } else {
            binding.relationTitle.visibility = View.GONE
            binding.relationLine.visibility = View.GONE
        }

        relatedVideos.forEachIndexed { index, content ->
            val relation = createRelationView(content, binding.relationList)
            ViewUtils.setClickAction(relation.rootLayout, PopularSearchClick(this, index, content))
            relation.rootLayout.setOnTouchListener(touchListener)
        }
    }

    // キーワード検索 API。失敗時は null を返す。
    private suspend fun searchKeyword(word: String): List<SearchKeyword.Item>? {
        // In confirm mode, the stored publish date is sent. Otherwise, or if none is stored, the
        // current time is formatted with DateFormats.dateTimeFormat.
        var publishDate: String? = null
        if (SettingRepository().getConfirmModeStatus().confirmMode) {
            publishDate = SettingRepository().prefs.getString("KEY_PUBLISH_DATE", null)
        }
        if (publishDate == null) {
            publishDate = DateFormats.dateTimeFormat.format(Date())
        }
        // The word, the date and a fixed 50 make up the request.
        val request = SearchKeyword.Request(word, publishDate, 50)
        // Success with null data becomes an empty list, so only an Error result returns null.
        return when (val result = ApiManager().searchKeyword(request)) {
            is Result2.Success -> result.data ?: emptyList()
            is Result2.Error -> {
                // An error with code -2 returns null without a toast. Every other error code shows
                // the failure toast.
                if (result.code != -2) {
                    Toast.makeText(requireActivity(), "検索に失敗しました。", Toast.LENGTH_SHORT).show()
                }
                null
            }
        }
    }

    // サジェスト API。失敗時は null を返す。
    private suspend fun fetchSuggest(word: String): List<Suggest.Item>? {
        // Asks for suggestions with a fixed 10. Any Error result returns null, so launchSuggest
        // keeps the current view.
        val request = Suggest.Request(word, 10)
        return when (val result = ApiManager().suggest(request)) {
            is Result2.Success -> result.data ?: emptyList()
            is Result2.Error -> null
        }
    }

    /**
     * Wraps the content in MovieMetaInfo with a null second argument and posts a content-tap event
     * with the given area and index.
     */
    fun postMovieEvent(flag: Boolean, area: String, index: Int, content: Content2) {
        EventBus.getInstance().post(SearchContentTap(flag, area, index, MovieMetaInfo(content, null)))
    }

    /**
     * Posts a keyword event. The constructor takes the flag last, unlike this method's own
     * parameter order.
     */
    fun postSearchEvent(flag: Boolean, area: String, index: Int, tag: String) {
        EventBus.getInstance().post(SearchKeywordEvent(area, index, tag, flag))
    }

    /**
     * Runs OpenContentsCoroutine in lifecycleScope, so it is cancelled with the fragment's
     * lifecycle. keyword defaults to null.
     */
    fun launchRelatedSearch(
        content: Content2,
        destList: List<Content2>?,
        relatedItems: List<Content2>,
        keyword: String? = null
    ) {
        lifecycleScope.launch { OpenContentsCoroutine(this@SearchFragment, content, destList, relatedItems, keyword).run() }
    }

    /**
     * INITIAL is set only by the field initializer. Later code moves among the other three states,
     * and a failed first search moves from INITIAL to SUGGEST.
     */
    enum class SearchState {
        INITIAL,
        INPUT,
        SUGGEST,
        SEARCH_RESULT
    }

    /**
     * bindExpandToggle lives in the companion and uses no fragment state. All its state is kept on
     * the views it is given, through layout heights and a view tag.
     */
    companion object ShelfHelpers {

        /**
         * 拡張/縮小ボタンのバインドヘルパ。
         *
         * @param layout 表示するリスト本体
         * @param expand 切り替えボタン
         * @param count  実アイテム件数
         * @param hSize  dp単位の1アイテム上下幅
         * @param rSize  縮小時の表示件数
         */
        fun bindExpandToggle(
            layout: LinearLayout,
            expand: ButtonExpand,
            count: Int,
            hSize: Int,
            rSize: Int
        ) {
            // fullHeight is the collapsed height for rSize rows. Example: hSize 41 with dpToPx(41)
            // = 123 px and rSize 1 gives 123. With count 3, h1 is 369.
            val fullHeight = ViewUtils.dpToPx(hSize) * rSize
            val expandTagValue = expand.viewImg.getTag(R.id.SEARCH_TAG_KEY_EXPANDABLE)
            // When there are fewer items than the collapsed row count, the collapsed height
            // shrinks to the items' own height. Example: 2 history rows with rSize 3 give 2 × 37
            // dp.
            val h0 = if (count < rSize) ViewUtils.dpToPx(hSize) * count else fullHeight
            val h1 = ViewUtils.dpToPx(hSize) * count

            // A tag of 1 means expanded. A missing tag or 0 starts collapsed, so a list bound for
            // the first time is collapsed.
            if (expandTagValue != null && expandTagValue == 1) {
                expand.viewImg.setImageResource(R.drawable.ic_arrow_up)
                layout.layoutParams.height = h1
            } else {
                expand.viewImg.setImageResource(R.drawable.ic_arrow_down)
                layout.layoutParams.height = h0
            }
            layout.requestLayout()

            // With no more items than the collapsed row count, there is nothing to expand. The
            // method returns before a click action is attached.
            if (count <= rSize) {
                expand.visibility = View.GONE
                return
            }
            expand.visibility = View.VISIBLE

            ViewUtils.setClickAction(expand) {
                val currentHeight = layout.layoutParams.height

                // The list counts as collapsed only when its height equals fullHeight exactly. Any
                // other height is treated as expanded.
                val isCollapsed = currentHeight == fullHeight
                val height = if (isCollapsed) fullHeight else ViewUtils.dpToPx(hSize * count)
                val lastHeight = if (isCollapsed) ViewUtils.dpToPx(hSize * count) else fullHeight

                val rotate: RotateAnimation
                // ExpandAnimation gets the signed change and the start height. Example: 123 to 369
                // passes +246 from 123, and collapsing passes −246 from 369. Any running animation
                // is cancelled first so repeated taps start from the current state.
                val anime = ExpandAnimation(layout, lastHeight - height, height)
                anime.duration = 300
                layout.animation?.cancel()
                layout.startAnimation(anime)

                // The new state is written to the tag at once, so a later rebuild through
                // bindExpandToggle restores it. The arrow image changes immediately, and the
                // rotation animation plays over the 300 ms height change.
                if (isCollapsed) {
                    expand.viewImg.setTag(R.id.SEARCH_TAG_KEY_EXPANDABLE, 1)
                    expand.viewImg.setImageResource(R.drawable.ic_arrow_up)
                    expand.viewImg.animation?.cancel()
                    rotate = android.view.animation.RotateAnimation(
                        180f,
                        0f,
                        android.view.animation.Animation.RELATIVE_TO_SELF,
                        0.5f,
                        android.view.animation.Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                } else {
                    expand.viewImg.setTag(R.id.SEARCH_TAG_KEY_EXPANDABLE, 0)
                    expand.viewImg.setImageResource(R.drawable.ic_arrow_down)
                    expand.viewImg.animation?.cancel()
                    rotate = android.view.animation.RotateAnimation(
                        180f, 360f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
                    )
                }

                rotate.duration = 300L
                expand.viewImg.startAnimation(rotate)
            }
        }
    }

}
