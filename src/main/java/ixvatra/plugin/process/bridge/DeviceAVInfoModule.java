/*
 * Collects device facts about audio output, hardware video decoding, the default display and the
 * current Wi-Fi link, and hands each set to the caller as an EsMap through an EsPromise. The audio
 * and video maps are built once and then kept in static caches shared by every instance, so later
 * calls return the same map; network info is read fresh on every call. For video, every decoder is
 * listed, only hardware decoders are kept, and AVC and HEVC findings are merged into per-codec
 * accumulators before the push helpers flatten them into keys. init must run before getAudioInfo,
 * which reads the stored context.
 */
package ixvatra.plugin.process.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.sunrain.toolkit.utils.Utils;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.module.IEsModule;

import java.util.Locale;

/**
 * Module whose public getters each take an EsPromise and resolve it both on success and after a
 * caught exception; none of them calls reject, so callers detect failure by the presence of an
 * "error" key.
 */
public class DeviceAVInfoModule implements IEsModule {
    private static final String TAG = "DeviceAVInfoModule";

    /**
     * Set only by init; getAudioInfo uses it for the PackageManager, while the other lookups go
     * through Utils.getApp().
     */
    private Context context;

    /**
     * Accumulator for one codec type across all matching decoders: maxFrameRate keeps the largest
     * value seen, supportSurface becomes true once any decoder offers surface output, and the
     * profile strings keep the longest raw list found.
     */
    private static class DecoderCapabilities {
        int maxFrameRate = 0;
        boolean supportSurface = false;
        String profilesRaw = "";
        String profilesReadable = "";
    }

    @Override
    public void init(Context context) {
        Log.i(TAG, "DeviceAVInfoModule init");
        // Stored so getAudioInfo can reach the PackageManager; if getAudioInfo runs before this,
        // the null dereference is caught there and reported under "error".
        this.context = context;
    }

    /**
     * Null until the first fully successful build; assigned only on the success path, so a failed
     * attempt is retried on the next call. Being static, the caches are shared by all instances
     * and outlive destroy.
     */
    private static EsMap sCachedAudioInfo = null;
    private static EsMap sCachedVideoInfo = null;

    public void getAudioInfo(EsPromise promise) {
        if (sCachedAudioInfo != null) {
            Log.d(TAG, "getAudioInfo success from cache \n" + sCachedAudioInfo);
            promise.resolve(sCachedAudioInfo);
            return;
        }

        // Built fresh on each uncached call; if an exception is thrown midway, keys already pushed
        // stay in the map next to the "error" entry.
        EsMap result = new EsMap();
        try {
            AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                String sampleRateStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                // A missing property falls back to 48000; a non-numeric value makes parseInt
                // throw, which lands in the catch and yields an uncached error map.
                int sampleRate = (sampleRateStr != null) ? Integer.parseInt(sampleRateStr) : 48000;
                result.pushInt("sampleRate", sampleRate);

                String framesPerBufferStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                int framesPerBuffer = (framesPerBufferStr != null) ? Integer.parseInt(framesPerBufferStr) : 256;
                result.pushInt("framesPerBuffer", framesPerBuffer);
                // The property is looked up by its literal key; parseBoolean is true only for
                // "true" ignoring case, so a null or any other text gives false.
                String systemLowLatency = audioManager.getProperty("android.media.property.SUPPORT_LOW_LATENCY");
                boolean hasLowLatency = (systemLowLatency != null) && Boolean.parseBoolean(systemLowLatency);
                result.pushBoolean("supportLowLatencyAudio", hasLowLatency);

                String systemProAudio = audioManager.getProperty("android.media.property.SUPPORT_PRO_AUDIO");
                boolean hasProAudio = (systemProAudio != null) && Boolean.parseBoolean(systemProAudio);
                result.pushBoolean("supportProAudio", hasProAudio);
                // The two pm* keys appear only when an AudioManager exists and the PackageManager
                // is non-null, so callers must treat them as optional.
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    boolean pmLowLatency = pm.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
                    result.pushBoolean("pmSupportLowLatencyAudio", pmLowLatency);
                    boolean pmProAudio = pm.hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
                    result.pushBoolean("pmSupportProAudio", pmProAudio);
                }
            } else {
                // Fallback values when no AudioManager is available; the pm* keys are not pushed
                // on this path.
                result.pushInt("sampleRate", 48000);
                result.pushInt("framesPerBuffer", 256);
                result.pushBoolean("supportLowLatencyAudio", false);
                result.pushBoolean("supportProAudio", false);
            }

            // Both flags are pushed as true without querying any codec.
            result.pushBoolean("supportAac", true);
            result.pushBoolean("supportPcm", true);

            // Cached before resolving so that any later call, from this or another instance,
            // returns this same map.
            sCachedAudioInfo = result;
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(TAG, "getAudioInfo error", e);
            result.pushString("error", e.getMessage());
            promise.resolve(result);
        }

        Log.d(TAG, "getAudioInfo success\n" + result);
    }

    public void getVideoInfo(EsPromise promise) {
        // A cached map from an earlier successful run is returned without rescanning the codec
        // list.
        if (sCachedVideoInfo != null) {
            Log.d(TAG, "getVideoInfo success from cache \n" + sCachedVideoInfo);
            promise.resolve(sCachedVideoInfo);
            return;
        }

        EsMap result = new EsMap();
        try {
            // One accumulator per codec type; every matching hardware decoder writes into the same
            // object, so the results are merged across decoders.
            DecoderCapabilities avcCapabilities = new DecoderCapabilities();
            DecoderCapabilities hevcCapabilities = new DecoderCapabilities();

            boolean supportAvcHw = false;
            boolean supportHevcHw = false;
            boolean supportLowLatency = false;

            // These stay zero when no hardware decoder of that type reports video capabilities,
            // and that zero is what reaches the map.
            int maxAvcWidth = 0, maxAvcHeight = 0;
            int maxHevcWidth = 0, maxHevcHeight = 0;

            // API 21 brought MediaCodecList instances, getCodecInfos and VideoCapabilities; older
            // devices use the static index-based list and skip size and frame-rate queries.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // --- API level >= 21 ---
                testDefaultDecoders();

                // ALL_CODECS lists every codec, not just the ones meant for regular playback.
                MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();

                for (MediaCodecInfo codecInfo : codecInfos) {
                    // Only decoders matter here; encoders are skipped before any capability
                    // lookup.
                    if (codecInfo.isEncoder())
                        continue;

                    boolean isHardware = isHardwareDecoder(codecInfo);
                    Log.d(TAG, "Checking Decoder: " + codecInfo.getName() + " | isHardware: "
                            + isHardware);
                    // Software decoders are skipped, so the supportAvcHw and supportHevcHw flags
                    // and all merged values describe hardware decoders only.
                    if (!isHardware)
                        continue;

                    for (String type : codecInfo.getSupportedTypes()) {
                        // Each type is guarded on its own, so one type that throws while querying
                        // capabilities does not stop the scan of the remaining types or decoders.
                        try {
                            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();

                            // Audio and other non-video types have no VideoCapabilities, so they
                            // are skipped here.
                            if (videoCapabilities == null)
                                continue;

                            // ORed across every hardware video type, not only AVC and HEVC, so a
                            // single low-latency decoder of any video type sets the flag.
                            supportLowLatency |= checkLowLatencySupport(codecInfo, capabilities);

                            if ("video/avc".equalsIgnoreCase(type)) {
                                supportAvcHw = true;
                                // Width and height maxima are kept separately, so the pair may
                                // come from different decoders: one at 4096x2160 and another at
                                // 1920x4096 would yield 4096x4096.
                                int currentMaxWidth = videoCapabilities.getSupportedWidths().getUpper();
                                int currentMaxHeight = videoCapabilities.getSupportedHeights().getUpper();
                                maxAvcWidth = Math.max(maxAvcWidth, currentMaxWidth);
                                maxAvcHeight = Math.max(maxAvcHeight, currentMaxHeight);

                                // Frame rate, surface support and profile strings are merged into
                                // avcCapabilities inside this call.
                                extractAvcCapabilities(codecInfo, capabilities, videoCapabilities, avcCapabilities);

                            } else if ("video/hevc".equalsIgnoreCase(type)) {
                                supportHevcHw = true;
                                maxHevcWidth = Math.max(maxHevcWidth, videoCapabilities.getSupportedWidths().getUpper());
                                maxHevcHeight = Math.max(maxHevcHeight,
                                        videoCapabilities.getSupportedHeights().getUpper());

                                // Same merge as the AVC branch, written into the HEVC accumulator.
                                extractHevcCapabilities(codecInfo, capabilities, videoCapabilities,
                                        hevcCapabilities);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                // --- API level < 21 ---
                int codecCount = MediaCodecList.getCodecCount();
                // Pre-21 enumeration walks the codec list by index from 0 to getCodecCount() - 1.
                for (int i = 0; i < codecCount; i++) {
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    if (codecInfo.isEncoder())
                        continue;

                    boolean isHardware = isHardwareDecoder(codecInfo);
                    Log.d(TAG, "Checking Decoder (API < 21): " + codecInfo.getName() + " | isHardware: "
                            + isHardware);
                    if (!isHardware)
                        continue;

                    for (String type : codecInfo.getSupportedTypes()) {
                        try {
                            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                            if ("video/avc".equalsIgnoreCase(type)) {
                                supportAvcHw = true;
                                // Only surface support and profiles are gathered on this path;
                                // sizes and frame rates are set after the loop.
                                extractProfilesAPI19(codecInfo, capabilities, avcCapabilities, true);
                            } else if ("video/hevc".equalsIgnoreCase(type)) {
                                supportHevcHw = true;
                                extractProfilesAPI19(codecInfo, capabilities, hevcCapabilities, false);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // Without VideoCapabilities these values are not queried; any AVC hardware decoder
                // is reported as 1920x1080 at 30 fps.
                if (supportAvcHw) {
                    maxAvcWidth = 1920;
                    maxAvcHeight = 1080;
                    avcCapabilities.maxFrameRate = 30;
                }
                if (supportHevcHw) {
                    maxHevcWidth = 1920;
                    maxHevcHeight = 1080;
                    hevcCapabilities.maxFrameRate = 30;
                }
            }

            // push 数据
            pushAvcInfoToMap(result, supportAvcHw, maxAvcWidth, maxAvcHeight, avcCapabilities);
            // Keys are written in a fixed order: AVC block, HEVC block, the low-latency flag, then
            // display fields.
            pushHevcInfoToMap(result, supportHevcHw, maxHevcWidth, maxHevcHeight, hevcCapabilities);
            result.pushBoolean("supportLowLatency", supportLowLatency);

            // Display keys may be absent when no window manager or display is available, and this
            // does not count as an error.
            pushDisplayInfoToMap(result);

            // Like the audio cache, set only after every step above succeeded.
            sCachedVideoInfo = result;
            promise.resolve(result);

        } catch (Exception e) {
            Log.e(TAG, "getVideoInfo error", e);
            result.pushString("error", e.getMessage());
            promise.resolve(result);
        }

        Log.d(TAG, "getVideoInfo success\n" + result);
    }

    /**
     * Purely diagnostic: it only logs which decoder the platform picks for each MIME type and does
     * not influence the result map.
     */
    private void testDefaultDecoders() {
        try {
            MediaCodec defaultAvc = MediaCodec.createDecoderByType("video/avc");
            Log.d(TAG, "Default AVC Decoder (createDecoderByType): " + defaultAvc.getName());
            // Each created codec is released right away so the diagnostic does not keep a decoder
            // instance open.
            defaultAvc.release();
        } catch (Exception e) {
            Log.d(TAG, "Failed to get default AVC decoder: " + e.getMessage());
        }

        try {
            MediaCodec defaultHevc = MediaCodec.createDecoderByType("video/hevc");
            Log.d(TAG, "Default HEVC Decoder (createDecoderByType): " + defaultHevc.getName());
            defaultHevc.release();
        } catch (Exception e) {
            Log.d(TAG, "Failed to get default HEVC decoder: " + e.getMessage());
        }
    }

    /**
     * From API 29 the platform's own hardware flag is used; earlier, a codec counts as hardware
     * unless its name has one of the two software prefixes below.
     */
    private boolean isHardwareDecoder(MediaCodecInfo codecInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return codecInfo.isHardwareAccelerated();
        } else {
            String name = codecInfo.getName().toLowerCase(Locale.ROOT);
            // Names are lowercased with Locale.ROOT so the prefix test behaves the same in every
            // default locale; any name without either prefix is treated as hardware.
            return !name.startsWith("omx.google.") && !name.startsWith("c2.android.");
        }
    }

    /**
     * FEATURE_LowLatency can only be queried from API 30, so older devices always report false
     * here.
     */
    private boolean checkLowLatencySupport(MediaCodecInfo codecInfo, MediaCodecInfo.CodecCapabilities capabilities) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && capabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency)) {
            Log.d(TAG, "  -> Decoder: " + codecInfo.getName() + " | FEATURE_LowLatency: true");
            return true;
        }
        return false;
    }

    /**
     * Logs the decoder's maximum size, measures its frame-rate ceiling at 1920x1080, and merges
     * surface support and profiles into the AVC accumulator.
     */
    private void extractAvcCapabilities(
            MediaCodecInfo codecInfo,
            MediaCodecInfo.CodecCapabilities capabilities,
            MediaCodecInfo.VideoCapabilities videoCapabilities,
            DecoderCapabilities avcCapabilities) {
        int currentMaxWidth = videoCapabilities.getSupportedWidths().getUpper();
        int currentMaxHeight = videoCapabilities.getSupportedHeights().getUpper();
        Log.d(TAG, "  -> [AVC] Decoder: " + codecInfo.getName() + " | Max Res: " + currentMaxWidth + "x"
                + currentMaxHeight);

        int currentMaxFrameRate = 0;
        try {
            // getSupportedFrameRatesFor throws for a size the decoder cannot handle, so it is only
            // called after this check; decoders without 1080p leave the accumulator unchanged.
            if (videoCapabilities.isSizeSupported(1920, 1080)) {
                // The upper bound is capped at 120.0, then truncated: a reported 240.0 becomes
                // 120, and 59.94 becomes 59.
                currentMaxFrameRate = (int) Math.min(
                        videoCapabilities.getSupportedFrameRatesFor(1920, 1080).getUpper(), 120.0);
                // Max across decoders, so the reported value is the best 1080p rate of any
                // hardware AVC decoder.
                avcCapabilities.maxFrameRate = Math.max(avcCapabilities.maxFrameRate, currentMaxFrameRate);
            }
        } catch (Exception ignored) {
        }
        Log.d(TAG, "  -> [AVC] Decoder: " + codecInfo.getName()
                + " | Max FPS @1080P: "
                + currentMaxFrameRate);

        extractCommonProfiles(codecInfo, capabilities, avcCapabilities, true);
    }

    /**
     * Mirror of extractAvcCapabilities for HEVC, with the same 1080p check, the same 120 cap and
     * the same merge rules, written into the HEVC accumulator.
     */
    private void extractHevcCapabilities(
            MediaCodecInfo codecInfo,
            MediaCodecInfo.CodecCapabilities capabilities,
            MediaCodecInfo.VideoCapabilities videoCapabilities,
            DecoderCapabilities hevcCapabilities) {
        int currentMaxWidth = videoCapabilities.getSupportedWidths().getUpper();
        int currentMaxHeight = videoCapabilities.getSupportedHeights().getUpper();
        Log.d(TAG, "  -> [HEVC] Decoder: " + codecInfo.getName() + " | Max Res: " + currentMaxWidth + "x"
                + currentMaxHeight);

        int currentMaxFrameRate = 0;
        try {
            if (videoCapabilities.isSizeSupported(1920, 1080)) {
                currentMaxFrameRate = (int) Math.min(
                        videoCapabilities.getSupportedFrameRatesFor(1920, 1080).getUpper(), 120.0);
                hevcCapabilities.maxFrameRate = Math.max(hevcCapabilities.maxFrameRate, currentMaxFrameRate);
            }
        } catch (Exception ignored) {
        }
        Log.d(TAG, "  -> [HEVC] Decoder: " + codecInfo.getName()
                + " | Max FPS @1080P: "
                + currentMaxFrameRate);

        extractCommonProfiles(codecInfo, capabilities, hevcCapabilities, false);
    }

    // ---- API < 21----
    private void extractProfilesAPI19(
            MediaCodecInfo codecInfo,
            MediaCodecInfo.CodecCapabilities capabilities,
            DecoderCapabilities codecCapabilities,
            boolean isAvc) {

        // Pre-21 devices get only the shared surface and profile merge, since no size or
        // frame-rate data is available.
        extractCommonProfiles(codecInfo, capabilities, codecCapabilities, isAvc);
    }

    /**
     * Shared by both API paths: sets the surface flag if this decoder lists COLOR_FormatSurface
     * and replaces the stored profile strings when this decoder's raw list is longer.
     */
    private void extractCommonProfiles(
            MediaCodecInfo codecInfo,
            MediaCodecInfo.CodecCapabilities capabilities,
            DecoderCapabilities codecCapabilities,
            boolean isAvc) {

        boolean currentSupportSurface = false;
        // colorFormats is a public array field and is guarded against null before iterating.
        if (capabilities.colorFormats != null) {
            for (int format : capabilities.colorFormats) {
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
                    currentSupportSurface = true;
                    // The accumulator flag is only ever set to true, never cleared, so one
                    // surface-capable decoder is enough.
                    codecCapabilities.supportSurface = true;
                    break;
                }
            }
        }
        String codecName = isAvc ? "AVC" : "HEVC";
        Log.d(TAG, "  -> [" + codecName + "] Decoder: " + codecInfo.getName() + " | Support Surface: "
                + currentSupportSurface);

        // A null or empty profile array leaves the accumulator strings empty, which later makes
        // the push helpers omit the profile keys.
        if (capabilities.profileLevels != null && capabilities.profileLevels.length > 0) {
            String currentProfilesRaw = extractProfilesRaw(capabilities.profileLevels);
            String currentProfilesReadable = extractProfilesReadable(capabilities.profileLevels, isAvc);

            // Length of the raw text stands in for the number of profiles: a stored "1(1)" (4
            // chars) is replaced by "1(1),2(2)" (9 chars). On a tie the earlier decoder's strings
            // stay, and the readable string always follows the raw one.
            if (currentProfilesRaw.length() > codecCapabilities.profilesRaw.length()) {
                codecCapabilities.profilesRaw = currentProfilesRaw;
                codecCapabilities.profilesReadable = currentProfilesReadable;
            }

            Log.d(TAG, "  -> [" + codecName + "] Decoder: " + codecInfo.getName() + " | Profiles(Raw): "
                    + currentProfilesRaw);
            Log.d(TAG, "  -> [" + codecName + "] Decoder: " + codecInfo.getName()
                    + " | Profiles(Readable): " + currentProfilesReadable);
        }
    }

    /**
     * Writes each entry as profile(level), joined by commas: entries (8,512) and (1,1) give
     * "8(512),1(1)".
     */
    private String extractProfilesRaw(MediaCodecInfo.CodecProfileLevel[] profileLevels) {
        StringBuilder profilesRaw = new StringBuilder();
        for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
            profilesRaw.append(profileLevel.profile).append("(").append(profileLevel.level).append("),");
        }
        // Drops the trailing comma; an empty array yields an empty string.
        if (profilesRaw.length() > 0) {
            profilesRaw.deleteCharAt(profilesRaw.length() - 1);
        }
        return profilesRaw.toString();
    }

    /**
     * Produces "profile - level" labels joined by " | ", choosing AVC or HEVC name tables by
     * isAvc.
     */
    private String extractProfilesReadable(MediaCodecInfo.CodecProfileLevel[] profileLevels, boolean isAvc) {
        StringBuilder profilesReadable = new StringBuilder();
        for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
            if (isAvc) {
                profilesReadable.append(getAvcProfileName(profileLevel.profile))
                        .append(" - ")
                        .append(getAvcLevelName(profileLevel.level));
            } else {
                profilesReadable.append(getHevcProfileName(profileLevel.profile))
                        .append(" - ")
                        .append(getHevcLevelName(profileLevel.level));

            }
            profilesReadable.append(" | ");
        }
        if (profilesReadable.length() > 0) {
            // Removes the final " | " separator, which is exactly three characters.
            profilesReadable.setLength(profilesReadable.length() - 3);
        }
        return profilesReadable.toString();
    }

    // --- 以下为 push 数据到 EsMap 的方法 ---

    private void pushAvcInfoToMap(EsMap result, boolean supportAvcHw, int maxAvcWidth, int maxAvcHeight,
            DecoderCapabilities caps) {
        // Width, height, frame rate and surface keys are always written, even when zero or false;
        // the two profile keys only when a profile list was found.
        result.pushBoolean("supportAvcHw", supportAvcHw);
        result.pushInt("maxAvcWidth", maxAvcWidth);
        result.pushInt("maxAvcHeight", maxAvcHeight);
        result.pushInt("avcMaxFrameRate1080P", caps.maxFrameRate);
        result.pushBoolean("avcSupportSurface", caps.supportSurface);
        if (!caps.profilesRaw.isEmpty()) {
            result.pushString("avcProfilesRaw", caps.profilesRaw);
            result.pushString("avcProfilesReadable", caps.profilesReadable);
        }
    }

    private void pushHevcInfoToMap(EsMap result, boolean supportHevcHw, int maxHevcWidth, int maxHevcHeight,
            DecoderCapabilities caps) {
        // Same key layout as the AVC block with hevc-prefixed names.
        result.pushBoolean("supportHevcHw", supportHevcHw);
        result.pushInt("maxHevcWidth", maxHevcWidth);
        result.pushInt("maxHevcHeight", maxHevcHeight);
        result.pushInt("hevcMaxFrameRate1080P", caps.maxFrameRate);
        result.pushBoolean("hevcSupportSurface", caps.supportSurface);
        if (!caps.profilesRaw.isEmpty()) {
            result.pushString("hevcProfilesRaw", caps.profilesRaw);
            result.pushString("hevcProfilesReadable", caps.profilesReadable);
        }
    }

    /**
     * Reads refresh rate and pixel size of the default display through the application context's
     * WindowManager.
     */
    private void pushDisplayInfoToMap(EsMap result) {
        WindowManager windowManager = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            Display display = windowManager.getDefaultDisplay();
            // The refresh rate is a float and is truncated: 59.94 is reported as 59.
            result.pushInt("refreshRate", (int) display.getRefreshRate());
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics exists from API 17 and reports the full display size; older devices
            // use getMetrics, whose size can leave out areas taken by system decorations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }
            result.pushInt("displayWidth", metrics.widthPixels);
            result.pushInt("displayHeight", metrics.heightPixels);
        }
    }

    /**
     * Maps an AVC profile constant to a short label; any unmatched value comes back as
     * "Unknown(n)" with the raw number.
     */
    private String getAvcProfileName(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                return "Baseline";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline:
                return "ConstrainedBaseline";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                return "Main";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                return "High";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                return "High10";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                return "High422";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                return "High444";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh:
                return "ConstrainedHigh";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                return "Extended";
            default:
                return "Unknown(" + profile + ")";
        }
    }

    /**
     * Same mapping for HEVC profiles; unmatched constants keep their number in the "Unknown(n)"
     * label.
     */
    private String getHevcProfileName(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain:
                return "Main";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10:
                return "Main10";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10:
                return "Main10HDR10";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus:
                return "Main10HDR10Plus";
            default:
                return "Unknown(" + profile + ")";
        }
    }

    /**
     * Maps an AVC level constant to the label text shown in each case; unmatched values return
     * "Unknown Level (n)".
     */
    private String getAvcLevelName(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                return "Level 1 (QCIF@15fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                return "Level 1b (QCIF@15fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                return "Level 1.1 (CIF@15fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                return "Level 1.2 (CIF@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                return "Level 1.3 (CIF@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                return "Level 2 (CIF@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                return "Level 2.1 (480p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                return "Level 2.2 (480p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                return "Level 3 (SD@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                return "Level 3.1 (720p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                return "Level 3.2 (720p@60fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                return "Level 4 (1080p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                return "Level 4.1 (1080p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                return "Level 4.2 (1080p@60fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                return "Level 5 (1080p@120fps / 4K@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                return "Level 5.1 (1080p@120fps / 4K@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel52:
                return "Level 5.2 (4K@60fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel6:
                return "Level 6 (8K@30fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel61:
                return "Level 6.1 (8K@60fps)";
            case MediaCodecInfo.CodecProfileLevel.AVCLevel62:
                return "Level 6.2 (8K@120fps)";
            default:
                return "Unknown Level (" + level + ")";
        }
    }

    /**
     * HEVC levels exist in a Main and a High tier; both tiers of a level share the same
     * descriptive text after the tier name.
     */
    private String getHevcLevelName(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1:
                return "Main Tier Level 1 (144p@15fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel1:
                return "High Tier Level 1 (144p@15fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2:
                return "Main Tier Level 2 (240p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel2:
                return "High Tier Level 2 (240p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21:
                return "Main Tier Level 2.1 (360p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel21:
                return "High Tier Level 2.1 (360p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3:
                return "Main Tier Level 3 (540p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel3:
                return "High Tier Level 3 (540p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31:
                return "Main Tier Level 3.1 (720p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel31:
                return "High Tier Level 3.1 (720p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4:
                return "Main Tier Level 4 (1080p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4:
                return "High Tier Level 4 (1080p@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41:
                return "Main Tier Level 4.1 (1080p@60fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41:
                return "High Tier Level 4.1 (1080p@60fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5:
                return "Main Tier Level 5 (4K@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5:
                return "High Tier Level 5 (4K@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51:
                return "Main Tier Level 5.1 (4K@60fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51:
                return "High Tier Level 5.1 (4K@60fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52:
                return "Main Tier Level 5.2 (4K@120fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel52:
                return "High Tier Level 5.2 (4K@120fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6:
                return "Main Tier Level 6 (8K@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel6:
                return "High Tier Level 6 (8K@30fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61:
                return "Main Tier Level 6.1 (8K@60fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel61:
                return "High Tier Level 6.1 (8K@60fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62:
                return "Main Tier Level 6.2 (8K@120fps)";
            case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel62:
                return "High Tier Level 6.2 (8K@120fps)";
            default:
                return "Unknown Level (" + level + ")";
        }
    }

    /**
     * Not cached, since link speed and signal strength change over time; every resolved map has
     * the same six keys whether connected or not, unless an exception adds "error".
     */
    public void getNetworkInfo(EsPromise promise) {
        EsMap result = new EsMap();
        try {
            Context context = Utils.getApp();
            if (context != null) {
                // The WifiManager is fetched from the application context, not from the stored
                // module context.
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        int linkSpeed = wifiInfo.getLinkSpeed();
                        result.pushInt("linkSpeedMbps", linkSpeed);

                        int rssi = wifiInfo.getRssi();
                        result.pushInt("rssi", rssi);

                        // With 5 levels the platform returns a value from 0 to 4, matching the
                        // cases of the switch below.
                        int signalLevel = WifiManager.calculateSignalLevel(rssi, 5);
                        result.pushInt("signalLevel", signalLevel);

                        String signalLevelDesc;
                        // Level 0 and any other value fall to the default label, the same text
                        // used by pushDefaultNetworkInfo.
                        switch (signalLevel) {
                            case 4:
                                signalLevelDesc = "Excellent (满格)";
                                break;
                            case 3:
                                signalLevelDesc = "Good (良好)";
                                break;
                            case 2:
                                signalLevelDesc = "Fair (一般)";
                                break;
                            case 1:
                                signalLevelDesc = "Poor (较差)";
                                break;
                            default:
                                signalLevelDesc = "None/Disconnected (无信号)";
                                break;
                        }
                        result.pushString("signalLevelDesc", signalLevelDesc);

                        // getFrequency is only called from API 21; older devices report -1 and
                        // false, matching the defaults.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            int frequency = wifiInfo.getFrequency();
                            result.pushInt("frequency", frequency);
                            
                            // 简单判断是否为 5GHz 频段 (一般在 4900-5900 MHz 之间)
                            boolean is5GHz = frequency > 4900 && frequency < 5900;
                            result.pushBoolean("is5GHz", is5GHz);
                        } else {
                            result.pushInt("frequency", -1);
                            result.pushBoolean("is5GHz", false);
                        }
                    } else {
                        pushDefaultNetworkInfo(result);
                    }
                } else {
                    pushDefaultNetworkInfo(result);
                }
            } else {
                pushDefaultNetworkInfo(result);
            }
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(TAG, "getNetworkInfo error", e);
            result.pushString("error", e.getMessage());
            promise.resolve(result);
        }
        Log.d(TAG, "getNetworkInfo success\n" + result);
    }

    /**
     * Writes the same six keys as the connected path, with -1, -127, 0, the no-signal label, -1
     * and false, so callers always see a fixed key set.
     */
    private void pushDefaultNetworkInfo(EsMap result) {
        result.pushInt("linkSpeedMbps", -1);
        result.pushInt("rssi", -127);
        result.pushInt("signalLevel", 0);
        result.pushString("signalLevelDesc", "None/Disconnected (无信号)");
        result.pushInt("frequency", -1);
        result.pushBoolean("is5GHz", false);
    }

    /**
     * Only logs; the static audio and video caches and the stored context are left as they are.
     */
    @Override
    public void destroy() {
        Log.i(TAG, "DeviceAVInfoModule destroy");

    }

}
