/*
 * Base for visual effect descriptions. Each subclass supplies its native type code and the finger
 * simulators it uses, and any sample can be written as JSON through a SampleW wrapper with Gson.
 * Integer type codes fall into fixed ranges: water ripples 10 to 18, MAGIC_PARTICLE_OL 100 to 199,
 * MAGIC_MODEL3D_OL 200 to 299 and MAGIC_PARTICLE_PU 300 to 399. getName maps codes to display
 * labels. getSampleList reads an asset through TextDecoder, parses it as JSON, and turns each key
 * into a SampleInfo with an https URL, the key's value as mZipMd5, and a type taken from the key's
 * prefix.
 */
package com.elranex.ogre.data;

import com.elranex.ogre.finger.FingerSimulate;
import com.elranex.ogre.finger.IndexedCircleFingerSimulate;
import com.elranex.ogre.finger.LineFingerSimulate;
import com.elranex.ogre.finger.NoneFingerSimulate;
import com.elranex.ogre.finger.PrimaryCircleFingerSimulate;
import com.elranex.ogre.finger.SecondaryCircleFingerSimulate;
import com.elranex.ogre.finger.SlowLineFingerSimulate;
import com.elranex.ogre.MagicEnvironment;
import com.elranex.ogre.MagicUtils;
import com.elranex.ogre.TextDecoder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Sample {
    public static final int MAGIC_DYNTEX = 0;
    public static final int MAGIC_FIREWORKS = 1;
    public static final int MAGIC_ROSE_PETAL = 2;
    public static final int MAGIC_FIREWORKS_FW = 3;
    public static final int MAGIC_FIREWORKS_FT= 4;
    public static final int MAGIC_SNOW_ONLY = 5;
    public static final int MAGIC_FLY_INSECTS = 6;
    public static final int MAGIC_SPOT_CLOVER = 7;
    public static final int MAGIC_HAPPY_BUBBLES = 8;
    public static final int MAGIC_WATERMENLOG = 9;
    /**
     * MAGIC_WATER_RIPPLE_BASE and _0 share 10, and _8 equals _MAX at 18, so the ripple variants
     * form the closed range 10 to 18. getName handles that range in its default branch.
     */
    public static final int MAGIC_WATER_RIPPLE_BASE = 10;
    public static final int MAGIC_WATER_RIPPLE_0 = 10;
    public static final int MAGIC_WATER_RIPPLE_1 = 11;
    public static final int MAGIC_WATER_RIPPLE_2 = 12;
    public static final int MAGIC_WATER_RIPPLE_3 = 13;
    public static final int MAGIC_WATER_RIPPLE_4 = 14;
    public static final int MAGIC_WATER_RIPPLE_5 = 15;
    public static final int MAGIC_WATER_RIPPLE_6 = 16;
    public static final int MAGIC_WATER_RIPPLE_7 = 17;
    public static final int MAGIC_WATER_RIPPLE_8 = 18;
    public static final int MAGIC_WATER_RIPPLE_MAX = 18;
    public static final int MAGIC_AUTUMN_LEAVES = 30;
    public static final int MAGIC_SUMMER_FRUIT = 31;
    public static final int MAGIC_FRESNEL = 33;
    /**
     * 10000 sits just below MAGIC_ONLINE_EFFECT_BASE at 10001.
     */
    public static final int MAGIC_EFFECT_EMPTY = 10000;

    /**
     * Each family reserves a block of 100 codes. Members are the base plus an offset, e.g.
     * MAGIC_PARTICLE_OL_3 is 103, and the block ends at its _MAX constant.
     */
    public static final int MAGIC_PARTICLE_OL = 100;
    public static final int MAGIC_PARTICLE_OL_1 = MAGIC_PARTICLE_OL + 1;
    public static final int MAGIC_PARTICLE_OL_2 = MAGIC_PARTICLE_OL + 2;
    public static final int MAGIC_PARTICLE_OL_3 = MAGIC_PARTICLE_OL + 3;
    public static final int MAGIC_PARTICLE_OL_4 = MAGIC_PARTICLE_OL + 4;
    public static final int MAGIC_PARTICLE_OL_5 = MAGIC_PARTICLE_OL + 5;
    public static final int MAGIC_PARTICLE_OL_6 = MAGIC_PARTICLE_OL + 6;
    public static final int MAGIC_PARTICLE_OL_MAX = 199;
    public static final int MAGIC_MODEL3D_OL = 200;
    public static final int MAGIC_MODEL3D_1 = MAGIC_MODEL3D_OL + 1;
    public static final int MAGIC_MODEL3D_3 = MAGIC_MODEL3D_OL + 3;
    public static final int MAGIC_MODEL3D_4 = MAGIC_MODEL3D_OL + 4;
    public static final int MAGIC_MODEL3D_7 = MAGIC_MODEL3D_OL + 7;
    public static final int MAGIC_MODEL3D_8 = MAGIC_MODEL3D_OL + 8;
    public static final int MAGIC_MODEL3D_OL_MAX = 299;
    public static final int MAGIC_PARTICLE_PU = 300;
    public static final int MAGIC_PARTICLE_PU_MAX = 399;
    public static final int MAGIC_ONLINE_EFFECT_BASE = 10001;

    /**
     * Fixed list of eleven codes, all below 100, with none from the ripple range.
     */
    public static final int[] MAGIC_ARRAY = new int[]{
            MAGIC_DYNTEX, MAGIC_FIREWORKS, MAGIC_ROSE_PETAL, MAGIC_FIREWORKS_FW, MAGIC_FIREWORKS_FT,
            MAGIC_FLY_INSECTS, MAGIC_SPOT_CLOVER, MAGIC_HAPPY_BUBBLES, MAGIC_WATERMENLOG,
            MAGIC_AUTUMN_LEAVES, MAGIC_SUMMER_FRUIT,
    };
    
    public Image background = new Image();
    public Image textbitmap = new Image();
    /**
     * Defaults to true for every new sample.
     */
    public boolean random = true;
    public int type;
    /**
     * Gson reads and writes these three fields under the JSON keys srcsign, srczip and rootdir
     * instead of the field names.
     */
    @SerializedName("srcsign")
    public String mSrcZipMd5;
    @SerializedName("srczip")
    public String mSrcZipExternal;
    @SerializedName("rootdir")
    public String mSrcRootDir;

    public Sample(Image background) {
        // Replaces the default empty Image. A null argument leaves background null.
        this.background = background;
    }
    
    public abstract FingerSimulate[] getFingerSimulate();

    public static final String getName(int type) {
        switch (type) {
        case MAGIC_DYNTEX:
            return "冰雪窗花";
        case MAGIC_FIREWORKS:
            return "烟花组合";
        case MAGIC_ROSE_PETAL:
            return "指尖花瓣";
        case MAGIC_FIREWORKS_FW:
            return "发射";
        case MAGIC_FIREWORKS_FT:
            return "烟花";
        case MAGIC_SNOW_ONLY:
            return "雪花";
        case MAGIC_FLY_INSECTS:
            return "萤火虫";
        case MAGIC_SPOT_CLOVER:
            return "四叶草";
        case MAGIC_HAPPY_BUBBLES:
            return "欢乐泡泡";
        case MAGIC_WATERMENLOG:
            return "夏日西瓜";
        case MAGIC_AUTUMN_LEAVES:
            return "金秋落叶";
        case MAGIC_SUMMER_FRUIT:
            return "缤纷水果";
        case MAGIC_FRESNEL:
            return "FRESNEL";
        case MAGIC_PARTICLE_OL_1:
            return "秘境OL";
        // Codes 200, 207 and 208 share one label prefix followed by the offset from 200. For
        // example, 207 gives the prefix plus 7.
        case MAGIC_MODEL3D_OL:
        case MAGIC_MODEL3D_7:
        case MAGIC_MODEL3D_8:
            return "西湖荷花" + (type - MAGIC_MODEL3D_OL);
        // Codes 201 and 203 use a different prefix with the same offset rule, giving suffixes 1
        // and 3.
        case MAGIC_MODEL3D_1:
        case MAGIC_MODEL3D_3:
            return "3D荷花" + (type - MAGIC_MODEL3D_OL);
        case MAGIC_MODEL3D_4:
            return "睡莲锦鲤";
        default:
            // Ripple codes get the ripple prefix plus their offset from 10, e.g. 12 gives suffix
            // 2. Unlisted model codes such as 250 get the 200 family's prefix with suffix 50.
            if (type >= MAGIC_WATER_RIPPLE_BASE && type <= MAGIC_WATER_RIPPLE_MAX) {
                return "动感水波" + (type - MAGIC_WATER_RIPPLE_BASE);
            }
            else if (type >= MAGIC_MODEL3D_OL && type <= MAGIC_MODEL3D_OL_MAX) {
                return "西湖荷花" + (type - MAGIC_MODEL3D_OL);
            }
            break;
        }
        // Reached for any code with no case or range, e.g. 150, 300 or 10001.
        return "MAGIC?";
    }

    public static final SampleInfo getSampleInfo(int type) {
        return null;
    }

    public abstract int getJniType();

    public String toSampleJsonString() {
        // Gson serializes the SampleW wrapper, so the JSON layout follows SampleW's fields rather
        // than this class directly.
        SampleW sampleW = new SampleW<>(this);
        Gson gson = new Gson();
        return gson.toJson(sampleW);
    }

    public static final class SampleInfo {
        public String mZipMd5;

        public String mZipDownloadUrl;

        public String mName = "";

        public int mIdType = 0;

        public SampleInfo(String zipUrl, String zipMd5, String name, int idType) {
            mZipDownloadUrl = zipUrl;
            mZipMd5 = zipMd5;
            mName = name;
            mIdType = idType;
        }

        /**
         * This form leaves mName empty and mIdType at 0.
         */
        public SampleInfo(String zipUrl, String zipMd5) {
            this.mZipDownloadUrl = zipUrl;
            this.mZipMd5 = zipMd5;
        }
    }

    public FingerSimulate[] getFingerGroupNone() {
        // Each call builds a new array of new simulator objects; nothing is shared between calls.
        return new FingerSimulate[] {
                new NoneFingerSimulate()
        };
    }

    public FingerSimulate[] getFingerGroupCircle() {
        // Five simulators in this order: primary, secondary, then indexed ones built with 5, 1 and
        // 3.
        return new FingerSimulate[] {
                new PrimaryCircleFingerSimulate(),
                new SecondaryCircleFingerSimulate(),
                new IndexedCircleFingerSimulate(5),
                new IndexedCircleFingerSimulate(1),
                new IndexedCircleFingerSimulate(3),
        };
    }

    public FingerSimulate[] getFingerGroupLine() {
        return new FingerSimulate[] {
            new LineFingerSimulate(),
        };
    }

    public FingerSimulate[] getFingerGroupLineSlow() {
        return new FingerSimulate[] {
                new SlowLineFingerSimulate(),
        };
    }
    
    //文字图片
    public void setTextBitmap(Image bmp) {
        this.textbitmap = bmp;
    }

    public static class NoneSample extends Sample {
        /**
         * Uses an empty background, the single NoneFingerSimulate group and native type
         * MAGIC_DYNTEX, which is 0.
         */
        public NoneSample() {
            super(new Image());
        }

        @Override
        public FingerSimulate[] getFingerSimulate() {
            return getFingerGroupNone();
        }

        @Override
        public int getJniType() {
            return MAGIC_DYNTEX;
        }
    }
    
    //get magic list
    public static final List<SampleInfo> getSampleList() {
        // Returns an empty list when the asset can't be parsed. Otherwise it adds one SampleInfo
        // per top-level JSON key.
        List<SampleInfo> ret = new ArrayList<SampleInfo>();
        JSONObject json = readMagicTestJson();
        if (json == null) 
            return ret;
        
        for(Iterator<?> iter = json.keys(); iter.hasNext();) {
            String zipName = (String)iter.next();
            try {
                String md5 = json.getString(zipName);
                String url = "https://" + MagicUtils.getOnlineHost() + "/online/" + zipName;
                String[] splitName = zipName.split("_");
                int type = Integer.parseInt(splitName[0]);
                ret.add(new SampleInfo(url, md5, zipName, type));
            } catch (JSONException e) {
                // A JSONException skips only this key; the loop goes on with the rest.
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    private static final JSONObject readMagicTestJson() {
        InputStream in = null;
        BufferedReader reader = null;
        InputStreamReader isr = null;
        StringBuilder sb = new StringBuilder();
        // Reads magictest.json from the app assets, decodes it with TextDecoder and parses it. The
        // method returns null when parsing fails.
        try {
            in = MagicEnvironment.getContext().getAssets().open("magictest.json");
            isr = new InputStreamReader(in);
            reader = new BufferedReader(isr);
            String line = null;
            while((line = reader.readLine()) != null) {
                // Lines are rejoined with CRLF, so the decoder receives line breaks even if the
                // file used other ones.
                sb.append(line + "\r\n");
            }
        } catch (IOException e) {
            // A read error is only logged. Whatever was read so far, possibly nothing, still goes
            // on to decoding and parsing.
            e.printStackTrace();
        } finally {
            // All three streams are closed here whether or not reading succeeded.
            MagicUtils.closeQuietly(in);
            MagicUtils.closeQuietly(reader);
            MagicUtils.closeQuietly(isr);
        }
        
        String jsonString = sb.toString();
        jsonString = TextDecoder.decode(MagicEnvironment.getContext(), jsonString);
        JSONObject out = null;
        try {
            out = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }
}
