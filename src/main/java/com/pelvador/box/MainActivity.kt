/*
 * Builds the data stack (one database DAO shared by a favorites manager and a recent manager, plus
 * the Retrofit API service), wraps it in a ChannelRepository and gets a ChannelViewModel through
 * its factory, then hands that view model to the Compose UI. The UI picks dark or light theme from
 * a stored setting, then shows either the player or the dashboard depending on the view model's
 * current playing channel. Playing a channel locks the screen to landscape, and a splash overlay
 * drawn above everything fades out after two seconds.
 */
package com.pelvador.box

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvador.box.data.api.RetrofitClient
import com.pelvador.box.data.db.AppDatabase
import com.pelvador.box.data.manager.FavoritesManager
import com.pelvador.box.data.manager.RecentManager
import com.pelvador.box.data.repository.ChannelRepository
import com.pelvador.box.ui.player.PlayerScreen
import com.pelvador.box.ui.theme.MyApplicationTheme
import com.pelvador.box.ui.viewmodel.ChannelViewModel
import com.pelvador.box.ui.viewmodel.ChannelViewModelFactory
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

class MainActivity : ComponentActivity() {
    
    /**
     * Assigned in onCreate before setContent, so the composables below can read it; reading it
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ChannelViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        val db = AppDatabase.getDatabase(applicationContext)
        val channelDao = db.channelDao()
        val favManager = FavoritesManager(channelDao)
        val recentManager = RecentManager(channelDao)
        val repository = ChannelRepository(RetrofitClient.apiService, favManager, recentManager)
        val factory = ChannelViewModelFactory(repository)
        // ViewModelProvider scoped to this activity returns the existing view model after a
        // configuration change, so the factory and the repository built above only take effect the
        // first time.
        viewModel = ViewModelProvider(this, factory)[ChannelViewModel::class.java]
        
        setContent {
            val ctx = LocalContext.current
            val prefs = remember { ctx.getSharedPreferences("iptv_settings", Context.MODE_PRIVATE) }
            // Falls back to "dark" when the key is missing, and the stored value is read only on
            // first composition.
            var themeMode by remember { mutableStateOf(prefs.getString("theme_setting", "dark") ?: "dark") }
            val isSystemDark = isSystemInDarkTheme()
            
            // Any stored value other than "dark" or "light" follows the device setting from
            // isSystemInDarkTheme.
            val darkTheme = when (themeMode) {
                "dark" -> true
                "light" -> false
                else -> isSystemDark
            }
            
            MyApplicationTheme(
                darkTheme = darkTheme
            ) {
                val currentPlaying by viewModel.currentPlayingChannel.collectAsStateWithLifecycle()
                // Plain remember, so if the activity is recreated this starts as true again and
                // the splash shows once more.
                var showSplashScreen by remember { mutableStateOf(true) }
                
                // Handle splash screen timer
                LaunchedEffect(Unit) {
                    // Keyed on Unit, so the timer starts once when this composition starts and
                    // does not restart on recomposition.
                    delay(2.seconds)
                    showSplashScreen = false
                }
                
                // Lock to landscape while a channel is playing
                LaunchedEffect(currentPlaying) {
                    // Keyed on currentPlaying, so it reruns on each channel change; null releases
                    // the lock back to the unspecified orientation.
                    requestedOrientation = if (currentPlaying != null) 
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE 
                    else 
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }

                var containerModifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
                // Add cosmetic glow overlay to background
                containerModifier = containerModifier.drawBehind {
                    // Glow from the top-left corner with a radius of 0.8 of the width; on a 1000
                    // px wide screen that is 800 px.
                    val gradient1 = Brush.radialGradient(
                        listOf(Color(0x3D4F46E5), Color.Transparent),
                        center = Offset(0f, 0f),
                        radius = size.width * 0.8f
                    )
                    // Matching glow from the bottom-right corner with a radius of 0.7 of the
                    // width.
                    val gradient2 = Brush.radialGradient(
                        listOf(Color(0x233B82F6), Color.Transparent),
                        center = Offset(size.width, size.height),
                        radius = size.width * 0.7f
                    )
                    // drawBehind paints after the background fill, so both glows sit over the
                    // plain colour and under all content, the second on top of the first.
                    drawRect(gradient1)
                    drawRect(gradient2)
                }

                Box(modifier = containerModifier, contentAlignment = Alignment.TopStart) {
                    // currentPlaying is a delegated property, so it is not smart-cast and the
                    // player call below needs !!.
                    if (currentPlaying != null) {
                        val playbackList by viewModel.playbackList.collectAsStateWithLifecycle()
                        // While the player is shown, system back stops playback and returns to the
                        // dashboard instead of finishing the activity.
                        BackHandler(enabled = true) {
                            viewModel.stopPlayback()
                        }
                        // onSwitchChannel passes the current playbackList back, so switching
                        // channels keeps the same list.
                        PlayerScreen(
                            channel = currentPlaying!!,
                            channelList = playbackList,
                            onClose = { viewModel.stopPlayback() },
                            onSwitchChannel = { newCh -> viewModel.playChannel(newCh, playbackList) },
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        MainIptvDashboard(viewModel)
                    }

                    // Placed last in the Box, so it draws over the player or dashboard until it
                    // finishes a 600 ms fade-out.
                    AnimatedVisibility(
                        visible = showSplashScreen,
                        enter = fadeIn(),
                        exit = fadeOut(animationSpec = tween(durationMillis = 600))
                    ) {
                        Column(
                            Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(painterResource(R.drawable.qbox_logo_1780666052029), "Logo", Modifier.size(120.dp))
                            Text(stringResource(R.string.app_name), color = MaterialTheme.colorScheme.onBackground, fontSize = 28.sp)
                        }
                    }
                }
            }
        }
    }
}
