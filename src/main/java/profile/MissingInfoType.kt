package profile

/**
 * The first profile answer the user has not given yet (UserCenter.getMissingInfoType).
 */
enum class MissingInfoType {
    SEX,
    AGE
}
