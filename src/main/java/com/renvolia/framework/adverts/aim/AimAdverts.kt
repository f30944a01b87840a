package com.renvolia.framework.adverts.aim

/**
 * The in-app adverts. Config is a group's settings as the advert feed gives them.
 */
class AimAdverts {
    class Config
}
