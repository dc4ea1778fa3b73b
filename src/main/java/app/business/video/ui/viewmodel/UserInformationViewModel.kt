/*
 * Loads and edits the signed-in user's profile through ApiRepository and publishes it in userInfo;
 * update posts one key and value, then refetches, so observers see the server's state.
 */
package app.business.video.ui.viewmodel

import androidx.lifecycle.*
import com.example.businessvideotwo.date.bean.UserInfo
import com.example.businessvideotwo.repository.ApiRepository
import kotlinx.coroutines.*

class UserInformationViewModel : ViewModel() {
    @JvmField
    val userInfo = MutableLiveData<UserInfo>()

    suspend fun fetchUserInfo() {
        val res = ApiRepository.post<UserInfo>("user/info", ApiRepository.token())
        // Any other code, including a failed request's 0, leaves the last value in place.
        if (res.code == 200) userInfo.value = res.data
    }

    fun update(key: String, value: String) = viewModelScope.launch {
        ApiRepository.post<Any>("user/update", ApiRepository.token(), "key" to key, "value" to value)
        fetchUserInfo()
    }
}

class FetchUserInfoBlock(private val model: UserInformationViewModel, completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.fetchUserInfo()
}
