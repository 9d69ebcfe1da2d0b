/*
 * Holds the dashboard and player state as StateFlows, derived from the loaded channels and from
 * the repository's favourite and recent id flows. The channels load once at creation; a failure
 * leaves the list empty and raises loadFailed. Derived lists use SharingStarted.Eagerly, so they
 * stay current for the view model's whole life. The action methods change state at once and do
 * database writes in viewModelScope.
 */
package com.pelvador.box.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelvador.box.data.model.ChannelModel
import com.pelvador.box.data.repository.ChannelRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The channel list lives here, while favourites and recents come from the database; the combined
 * flows join them by id.
 */
class ChannelViewModel(private val repository: ChannelRepository) : ViewModel() {
    val channels = MutableStateFlow<List<ChannelModel>>(emptyList())
    val loadFailed = MutableStateFlow(false)
    /**
     * "All" is a reserved value that disables filtering in filteredChannels.
     */
    val selectedCategory = MutableStateFlow("All")
    /**
     * null means nothing is playing; stopPlayback sets it back to null.
     */
    val currentPlayingChannel = MutableStateFlow<ChannelModel?>(null)
    val playbackList = MutableStateFlow<List<ChannelModel>>(emptyList())

    /**
     * "All" always comes first, then categories in their first-seen playlist order: News, News,
     * Sports gives All, News, Sports.
     */
    val categories: StateFlow<List<String>> = channels.map { list -> listOf("All") + list.map { it.category }.distinct() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, listOf("All"))
    /**
     * Re-filters whenever either the list or the chosen category changes.
     */
    val filteredChannels: StateFlow<List<ChannelModel>> = combine(channels, selectedCategory) { list, category ->
        if (category == "All") list else list.filter { it.category == category }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val favoriteChannelIds: StateFlow<Set<Int>> = repository.favoriteChannelIds
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptySet())
    /**
     * Built from filteredChannels, so favourites outside the chosen category are hidden until
     * "All" is chosen again.
     */
    val favoriteChannels: StateFlow<List<ChannelModel>> = combine(filteredChannels, favoriteChannelIds) { list, ids ->
        list.filter { it.id in ids }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Keeps the database's newest-first order and drops ids with no channel in the current list,
     * so before the load finishes this is empty.
     */
    val recentChannels: StateFlow<List<ChannelModel>> = combine(channels, repository.recentChannelIds) { list, ids ->
        ids.mapNotNull { id -> list.find { it.id == id } }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Runs once per view model; nothing here retries after a failure.
     */
    init {
        viewModelScope.launch {
            try {
                // Any exception from the download or the parse lands in the catch, and channels
                // keeps its empty list.
                channels.value = repository.fetchChannels()
            } catch (e: Exception) {
                loadFailed.value = true
            }
        }
    }

    fun setSelectedCategory(category: String) {
        selectedCategory.value = category
    }

    fun toggleFavorite(channel: ChannelModel) {
        viewModelScope.launch { repository.toggleFavorite(channel.id) }
    }

    /**
     * The list given here becomes the player's side list.
     */
    fun playChannel(channel: ChannelModel, list: List<ChannelModel>) {
        playbackList.value = list
        currentPlayingChannel.value = channel
        // The recent entry is written in the background; recentChannels updates when the DAO's
        // flow re-emits.
        viewModelScope.launch { repository.recordWatched(channel.id) }
    }

    /**
     * playbackList is left as it was; only the playing channel is cleared.
     */
    fun stopPlayback() {
        currentPlayingChannel.value = null
    }
}

/**
 * Passes one repository to the view model it builds.
 */
class ChannelViewModelFactory(private val repository: ChannelRepository) : ViewModelProvider.Factory {
    /**
     * Returns a ChannelViewModel whatever modelClass is requested; the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ChannelViewModel(repository) as T
}
