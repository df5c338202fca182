/*
 * Holds one user's profile as an immutable value, with equals, hashCode, copy and toString
 * generated from its fourteen constructor properties.
 */
package com.fendevel.smartcity311.model

/**
 * gender and rwa_office_id are typed Any, so reading them as a specific type needs a cast or type
 * check.
 */
data class UserInfoStp(
    val _id: String,
    val alternate_email: String,
    val avatar_url: AvatarUrl,
    val designation: String,
    val device_token: String,
    val email: String,
    val first_name: String,
    val gender: Any,
    val last_name: String,
    val mobile_number: String,
    val platform: Int,
    val rwa_office_id: Any,
    val rwa_varified: Boolean,
    val user_role: Int
)
