/*
 * Holds two strings for one avatar: original and thumb.
 */
package com.fendevel.smartcity311.model

data class AvatarUrl(val original :String,
                     val thumb :String)
