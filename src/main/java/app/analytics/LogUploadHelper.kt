package app.analytics

/**
 * Screen names for the analytics page types. The type ids are the ones TutorialActivity gives its
 * guide types (GuideSetting.Type.typeId); an id with no screen is sent as "notset".
 */
object LogUploadHelper {
    fun getPageTypeString(type: Int): String = when (type) {
        1 -> "チュートリアル"
        3 -> "チャンネル"
        4 -> "ホーム"
        5 -> "コース詳細"
        6 -> "5Gマップ"
        7 -> "AIドリル"
        8 -> "マイページ"
        else -> "notset"
    }
}
