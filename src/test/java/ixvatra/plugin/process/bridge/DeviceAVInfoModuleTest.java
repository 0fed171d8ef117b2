/*
 * Tests DeviceAVInfoModule's three promise-based queries (audio, video and network) against
 * Robolectric shadows fed with chosen values. Audio properties come from a static map through a
 * custom AudioManager shadow, and decoders are registered with ShadowMediaCodecList. Wi-Fi data is
 * set on the WifiManager shadow, or hidden by a shadow that reports no connection. Every query is
 * expected to resolve exactly once, before it returns, with an EsMap. Audio and video results are
 * kept in static caches of the module, so setUp clears both caches and the property map before
 * each test.
 */
package ixvatra.plugin.process.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import dradelor.sdk.support.args.EsMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAVInfoModuleTest.AudioPropertiesShadow.class)
public class DeviceAVInfoModuleTest {

  /** AudioManager.getProperty has no setter in Robolectric: this answers it from a map. */
  @Implements(AudioManager.class)
  public static class AudioPropertiesShadow extends ShadowAudioManager {
    /**
     * This map is static because Robolectric creates the shadow instance itself. A key missing
     * from the map gives null, as AudioManager.getProperty does for an undefined property.
     */
    static final Map<String, String> PROPERTIES = new HashMap<>();

    @Implementation
    protected String getProperty(String key) {
      return PROPERTIES.get(key);
    }
  }

  /** A WifiManager that has no connection info. */
  @Implements(WifiManager.class)
  public static class NoConnectionInfoShadow extends ShadowWifiManager {
    @Implementation
    @Override
    protected WifiInfo getConnectionInfo() {
      // The test that installs this shadow expects every network field to take its fallback value
      // when this returns null.
      return null;
    }
  }

  private final Context app = RuntimeEnvironment.getApplication();
  private DeviceAVInfoModule module;

  @Before
  public void setUp() {
    // The caches are static, so without this reset a result cached by one test would come back in
    // the next, whatever properties that test sets.
    ReflectionHelpers.setStaticField(DeviceAVInfoModule.class, "sCachedAudioInfo", null);
    ReflectionHelpers.setStaticField(DeviceAVInfoModule.class, "sCachedVideoInfo", null);
    AudioPropertiesShadow.PROPERTIES.clear();
    module = new DeviceAVInfoModule();
    module.init(app);
  }

  /**
   * Each module method takes a promise, and the list's add serves as one. No looper is idled, so
   * the method must resolve synchronously, and exactly once.
   */
  private static EsMap call(Consumer<List<Object>> method) {
    List<Object> resolved = new ArrayList<>();
    method.accept(resolved);
    assertEquals(1, resolved.size());
    return (EsMap) resolved.get(0);
  }

  private EsMap audioInfo(String sampleRate) {
    // Only the sample rate changes here, so a second call differs from the first in that value
    // alone.
    AudioPropertiesShadow.PROPERTIES.put(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE, sampleRate);
    return call(resolved -> module.getAudioInfo(resolved::add));
  }

  @Test
  public void audioInfoReadsThePropertiesAndIsCachedAfterSuccess() {
    AudioPropertiesShadow.PROPERTIES.put(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER, "512");
    // Uppercase "TRUE" is expected to count as true, while "yes" is expected to count as false.
    AudioPropertiesShadow.PROPERTIES.put("android.media.property.SUPPORT_LOW_LATENCY", "TRUE");
    AudioPropertiesShadow.PROPERTIES.put("android.media.property.SUPPORT_PRO_AUDIO", "yes");
    EsMap info = audioInfo("44100");
    assertEquals(44100, info.get("sampleRate"));
    assertEquals(512, info.get("framesPerBuffer"));
    assertEquals(true, info.get("supportLowLatencyAudio"));
    assertEquals(false, info.get("supportProAudio"));
    // No codec was set up in this test, yet AAC support is still expected to be true.
    assertEquals(true, info.get("supportAac"));
    assertFalse(info.containsKey("error"));
    // The second call puts 48000 but must get the very same map back: once a result succeeds, it
    // is cached and the properties are not read again.
    assertSame(info, audioInfo("48000"));
  }

  @Test
  public void nonNumericAudioPropertyGivesAnErrorThatIsNotCached() {
    // "fast" does not parse as a number. The error result must not be cached, or the retry below
    // would return it.
    assertTrue(audioInfo("fast").containsKey("error"));
    EsMap retried = audioInfo("48000");
    assertEquals(48000, retried.get("sampleRate"));
    // Frames per buffer was never put in this test (setUp cleared the map), so 256 is the expected
    // fallback for a missing property.
    assertEquals(256, retried.get("framesPerBuffer"));
    assertFalse(retried.containsKey("error"));
  }

  /**
   * Builds one AVC decoder with a size range written as "minWxminH-maxWxmaxH", a single profile at
   * level 5.2 and the Surface color format. The hardware flag sets hardware acceleration and
   * software-only to opposite values.
   */
  private static MediaCodecInfo avcDecoder(String name, boolean hardware, String sizeRange, int profile) {
    MediaFormat format = new MediaFormat();
    format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
    format.setString("size-range", sizeRange);
    CodecProfileLevel profileLevel = new CodecProfileLevel();
    profileLevel.profile = profile;
    profileLevel.level = CodecProfileLevel.AVCLevel52;
    return MediaCodecInfoBuilder.newBuilder()
      .setName(name)
      .setIsHardwareAccelerated(hardware)
      .setIsSoftwareOnly(!hardware)
      .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
        .setMediaFormat(format)
        .setProfileLevels(new CodecProfileLevel[]{profileLevel})
        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
        .build())
      .build();
  }

  @Test
  public void videoInfoReportsHardwareDecodersOnlyAndIsCached() {
    ShadowMediaCodecList.addCodec(avcDecoder("c2.vendor.avc.decoder", true, "64x64-3840x2160",
      CodecProfileLevel.AVCProfileHigh));
    // The software decoder is larger (4096x4096) and lists only Baseline. Expecting 3840x2160 and
    // High alone shows that only the hardware decoder counts.
    ShadowMediaCodecList.addCodec(avcDecoder("c2.android.avc.decoder", false, "64x64-4096x4096",
      CodecProfileLevel.AVCProfileBaseline));
    EsMap info = call(resolved -> module.getVideoInfo(resolved::add));
    assertEquals(true, info.get("supportAvcHw"));
    assertEquals(3840, info.get("maxAvcWidth"));
    assertEquals(2160, info.get("maxAvcHeight"));
    assertEquals(120, info.get("avcMaxFrameRate1080P"));
    assertEquals(true, info.get("avcSupportSurface"));
    // Raw profiles are expected as "profile(level)" built from the numeric constants.
    assertEquals(CodecProfileLevel.AVCProfileHigh + "(" + CodecProfileLevel.AVCLevel52 + ")",
      info.get("avcProfilesRaw"));
    assertEquals("High - Level 5.2 (4K@60fps)", info.get("avcProfilesReadable"));
    // No HEVC decoder was added.
    assertEquals(false, info.get("supportHevcHw"));
    assertTrue(info.containsKey("refreshRate"));
    // Display values come from Robolectric's default display, not from the codecs.
    assertTrue((Integer) info.get("displayWidth") > 0);
    assertFalse(info.containsKey("error"));
    // The video result is cached like the audio one, so the second call returns the identical map.
    assertSame(info, call(resolved -> module.getVideoInfo(resolved::add)));
  }

  @Test
  public void networkInfoReadsTheWifiConnection() {
    WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
    shadowOf(wifiInfo).setLinkSpeed(433);
    shadowOf(wifiInfo).setRssi(-45);
    shadowOf(wifiInfo).setFrequency(5180);
    // The WifiManager shadow hands this info back from getConnectionInfo.
    shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    EsMap info = call(resolved -> module.getNetworkInfo(resolved::add));
    assertEquals(433, info.get("linkSpeedMbps"));
    assertEquals(-45, info.get("rssi"));
    // An RSSI of -45 is expected to map to level 4, the top description.
    assertEquals(4, info.get("signalLevel"));
    assertEquals("Excellent (满格)", info.get("signalLevelDesc"));
    assertEquals(5180, info.get("frequency"));
    // 5180 MHz lies in the 5 GHz band.
    assertEquals(true, info.get("is5GHz"));
  }

  @Test
  @Config(shadows = NoConnectionInfoShadow.class)
  public void networkInfoWithoutConnectionInfoGivesTheDefaults() {
    EsMap info = call(resolved -> module.getNetworkInfo(resolved::add));
    assertEquals(-1, info.get("linkSpeedMbps"));
    assertEquals(-127, info.get("rssi"));
    assertEquals(0, info.get("signalLevel"));
    assertEquals("None/Disconnected (无信号)", info.get("signalLevelDesc"));
    assertEquals(-1, info.get("frequency"));
    assertEquals(false, info.get("is5GHz"));
  }
}
