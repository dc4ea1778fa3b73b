/*
 * Response shapes mapped by Gson, so field names must match the JSON keys; callers treat code 200
 * in ApiResult as success, and the nullable fields may be absent.
 */
package com.example.businessvideotwo.date.bean

class ApiResult<T>(val code: Int, val msg: String?, val data: T?)

class VideoBean(val id: Int, val title: String, val url: String, val share_url: String, val is_jump_miniprogram: Int, val is_jump_web: Int, val min_age: Int?)

class ConsultBean(val id: Int, val status: String, val xian_tim: Int?, val price: String)

class CommentBean(val nickname: String, val content: String)

class RootCommentData(val page: Int, val list: List<CommentBean>)

class UserInfo(val name: String, val phone: String, val birthday: String, val avatar: String?)
