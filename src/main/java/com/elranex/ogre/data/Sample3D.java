/*
 * Describes a 3D scene: addLotusFlower picks one lotus mesh by subtype, sets its scale and
 * vertical offset, and appends it to melist. For subtype 204 it also turns on a fish whose scale
 * grows with the weekday. Fish state lives in fish, fishPosition and fishScale, which start
 * disabled with a default position. The sample reports type 200 and uses the base class's line
 * finger group.
 */
package com.elranex.ogre.data;

import com.elranex.ogre.finger.FingerSimulate;
import com.elranex.ogre.c_2;
import com.elranex.ogre.e;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class Sample3D extends Sample{

    public int subtype;
    public List<MeshEntity> melist;
    public float cameradist = 300.0f;
    public boolean fish = false;
    public Position fishPosition;
    public float fishScale = 1;
    public Sample3D(Image image) {
        super(image);
        melist = new ArrayList<>();
        fishPosition = new Position();
    }

    /**
     * Returns Calendar's day-of-week number, 1 for Sunday through 7 for Saturday, taken in a fixed
     * GMT+8 zone so the device's own zone does not change it.
     */
    private int getDayOfWeek(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Only subtypes 201, 203, 204, 207 and 208 add a mesh; any other value just records the
     * subtype. Each call appends, so a second call adds more meshes to melist. Each mesh takes the
     * higher y offset when e.a(c_2.a()) is true, e.g. -45 instead of -80 for 204.
     */
    public void addLotusFlower(int subtype){
        this.subtype = subtype;
        if(subtype==204){
            MeshEntity me = new MeshEntity("lotusflower04","lotusflower04.mesh");
            me.scale = 1;
            me.position.y = e.a(c_2.a()) ? -45 : -80;
            melist.add(me);
            addFish();
        }
        if(subtype==201){
            MeshEntity me = new MeshEntity("lotusflower01","lotusflower01.mesh");
            me.scale = 0.6f;
            me.position.y = e.a(c_2.a()) ? -65 : -100;
            melist.add(me);
        }
        if(subtype==203){
            MeshEntity me = new MeshEntity("lotusflower03","lotusflower03.mesh");
            me.scale = 0.6f;
            me.position.y = e.a(c_2.a()) ? -45 : -80;
            melist.add(me);
        }
        if(subtype==207){
            MeshEntity me = new MeshEntity("lotusflower07","lotusflower07.mesh");
            me.scale = 0.375f;
            me.position.y = e.a(c_2.a()) ? -45 : -80;
            me.animState = "[auto]";
            melist.add(me);
        }
        if(subtype==208){
            MeshEntity me = new MeshEntity("lotusflower08","lotusflower08.mesh");
            me.scale = 0.25f;
            me.position.y = e.a(c_2.a()) ? -45 : -80;
            me.animState = "[auto]";
            melist.add(me);
        }
    }

    private void addFish(){
        fish = true;
        fishPosition = new Position(-40,-90,0);
        // After the position is built, y is set to -60 or -95 by the same check the lotus meshes
        // use.
        fishPosition.y = e.a(c_2.a()) ? -60 : -95;
        int day = getDayOfWeek();
        // Scale runs from 3.2 on Sunday (day 1) to 4.4 on Saturday (day 7); a Wednesday gives 3 +
        // 0.2*4 = 3.8.
        fishScale = 3 + 0.2f*day;
    }

    /**
     * Appends a frog mesh at scale 0.2 that starts in the "ZHANLI" state and lists five further
     * state names in animStateTouchList.
     */
    private void addFrog(){
        MeshEntity me = new MeshEntity("frog","frog.mesh");
        me.animState = "ZHANLI";
        me.animStateTouchList.add("GONEJI");
        me.animStateTouchList.add("PAOBU");
        me.animStateTouchList.add("SHOUJI");
        me.animStateTouchList.add("XIUXIAN");
        me.animStateTouchList.add("YCGONEJI");
        me.scale = 0.2f;
        me.position.y = e.a(c_2.a()) ? -40 : -75;
        melist.add(me);
    }

    @Override
    public int getJniType() {
        return Sample3D.staticJniType();
    }

    @Override
    public FingerSimulate[] getFingerSimulate() {
        return getFingerGroupLine();
    }

    public static int staticJniType(){
        return 200;
    }

    public static final class MeshEntity{
        public String entityName;
        public String meshName;
        public Position position = new Position();
        public List<String> animStateTouchList = new ArrayList<>();
        public String animState;
        public float scale = 1;
        public boolean magicJoinSimulate = false;
        public MeshEntity(String _entityName,String _meshName){
            entityName = _entityName;
            meshName = _meshName;
        }
    }
}
