/*
 * Fieldless constants; AdBreakInfo.breakSource holds one of them.
 */
package vast.types

/**
 * Who inserted the ad break.
 */
enum class AdBreakSource {
    CLIENT,
    SERVER,
    SERVER_ON_BEHALF_OF_A_CLIENT,
}
