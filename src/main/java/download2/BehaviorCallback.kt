package download2

/**
 * Holds one object for its user: the download data source of DownloadUseCase, or the bottom-sheet
 * behavior that CustomBottomSheetBehavior passes touches to.
 */
class BehaviorCallback(val dataSource: Any?) {
    val behavior: Any?
        get() = dataSource
}
