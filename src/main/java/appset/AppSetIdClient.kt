package appset

/** Gets the app set ID from Play services; fallback answers when Play services cannot. */
class AppSetIdClient(val fallback: AppSetIdStore)
