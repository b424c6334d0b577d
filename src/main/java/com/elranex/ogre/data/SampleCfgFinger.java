/*
 * Builds finger-driven particle effect configs whose fields Gson maps to the keys subtype, pslist,
 * atlist and psmap. The createParticleSystem factory creates empty lists, stores the subtype and
 * runs the preset adders chosen for it. Each adder appends ParticleSystem entries to pslist,
 * AnimTexture entries to atlist, or named ParticleSystemList groups to psmap. The adders only
 * append, so running one twice duplicates its entries. The sample reports type 7 and uses the
 * circle finger group.
 */
package com.elranex.ogre.data;

import com.elranex.ogre.finger.FingerSimulate;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SampleCfgFinger extends Sample {

    @SerializedName("subtype")
    public int subtype;
    @SerializedName("pslist")
    public List<ParticleSystem> mParticleSystemList;
    @SerializedName("atlist")
    public List<AnimTexture> mAnimTextureList;

    @SerializedName("psmap")
    public List<ParticleSystemList> mParticleSystemMap = new ArrayList<>();

    public SampleCfgFinger(Image image) {
        super(image);
    }

    /**
     * pslist and atlist are created only here, so the add methods below need an instance from this
     * factory; psmap is created at construction. Subtype 7 gives 4 systems and 8 gives 9 (7 spots,
     * 2 bubbles). Subtype 30 gives 8 and 9 gives 7. Subtype 31 leaves pslist empty and fills psmap
     * with six groups. Any other subtype leaves every list empty.
     */
    public static SampleCfgFinger createParticleSystem(Image image,int subtype){
        SampleCfgFinger sampleCfgFinger = new SampleCfgFinger(image);
        sampleCfgFinger.mParticleSystemList = new ArrayList<>();
        sampleCfgFinger.mAnimTextureList = new ArrayList<>();
        sampleCfgFinger.subtype = subtype;
        switch (subtype){
            case 7 :
                sampleCfgFinger.addCloverPlantsFinger();
                break;
            case 8 :
                sampleCfgFinger.addColorfulSpotFinger();
                sampleCfgFinger.addHappyBubbles();
                break;
            case 30 :
                sampleCfgFinger.addGoldenCircles();
                sampleCfgFinger.addAutumnLeaves();
                break;
            case 9 :
                sampleCfgFinger.addWatermelonFinger();
                break;
            case 31 :
                sampleCfgFinger.addSummerFruit();
                break;
        }
        return sampleCfgFinger;
    }

    public void addParticleSystem(String name,String material,boolean isAnim){
        mParticleSystemList.add(new ParticleSystem(name,material,isAnim));
    }

    /**
     * Passes latf on to the ParticleSystem constructor, while the private list overload below
     * builds with three arguments and sets magicJoinSimulate itself.
     */
    public void addParticleSystem(String name,String material,boolean isAnim,boolean latf){
        mParticleSystemList.add(new ParticleSystem(name,material,isAnim,latf));
    }

    public void addParticleSystem(ParticleSystem ps){
        mParticleSystemList.add(ps);
    }

    /**
     * The private overloads add to a caller-supplied list, such as a group's pslist, and return
     * the new system so the caller can adjust it, as addSummerFruit does with factor.
     */
    private ParticleSystem addParticleSystem(List<ParticleSystem> list,String name,String material,boolean isAnim){
        ParticleSystem ps = new ParticleSystem(name,material,isAnim);
        list.add(ps);
        return ps;
    }

    private ParticleSystem addParticleSystem(List<ParticleSystem> list,String name,String material,boolean isAnim,boolean latf){
        ParticleSystem ps = new ParticleSystem(name,material,isAnim);
        ps.magicJoinSimulate = latf;
        list.add(ps);
        return ps;
    }

    private void addAnimTexture(float width,float heidht,float coordStartX,float coordStartY,String material){
        mAnimTextureList.add(new AnimTexture(width,heidht,coordStartX,coordStartY,material));
    }

    /**
     * All seven systems share one name and differ only in material, ColorfulSpot_0.material
     * through ColorfulSpot_6.material.
     */
    public void addColorfulSpotFinger(){
        for(int i=0;i<7;i++){
            addParticleSystem("ColorfulSpot0_finger","ColorfulSpot_"+i+".material",true);
        }
    }

    public void addCloverPlantsFinger(){
        for(int i=0;i<4;i++){
            addParticleSystem("FourLeafClover_finger","SucculentPlants_"+i+".material",true);
        }
    }

    /**
     * The three Watermelon2_finger systems take Watermelon1_0 to Watermelon1_2 materials, and the
     * four Watermelon1_finger systems take Watermelon2_0 to Watermelon2_3, seven in all.
     */
    public void addWatermelonFinger(){
        for(int i=0;i<3;i++){
            addParticleSystem("Watermelon2_finger","Watermelon1_"+i+".material",true);
        }
        for(int i=0;i<4;i++){
            addParticleSystem("Watermelon1_finger","Watermelon2_"+i+".material",true);
        }
    }

    /**
     * Fills psmap with six groups, one per fruit list name, each holding three systems.
     */
    public void addSummerFruit()
    {
        mParticleSystemMap.add(addSummerFruit(0.012f,0.085f,"SummerFruit1_1","SummerFruit1_2","watermelon"));
        mParticleSystemMap.add(addSummerFruit(0.045f,0.06f,"SummerFruit2_1","SummerFruit2_2","orange"));
        mParticleSystemMap.add(addSummerFruit(0.025f,0.09f,"SummerFruit3_1","SummerFruit3_2","strawberry"));
        mParticleSystemMap.add(addSummerFruit(0.012f,0.06f,"SummerFruit4_2","SummerFruit4_1","kiwifruit"));
        mParticleSystemMap.add(addSummerFruit(0.02f,0.095f,"SummerFruit5_1","SummerFruit5_2","pineapple"));
        mParticleSystemMap.add(addSummerFruit(0.02f,0.09f,"SummerFruit6_2","SummerFruit6_1","banana"));
    }

    /**
     * Each of three Watermelon1_finger systems gets material pleasantAnim + "_" + i + ".png" and
     * factor fruitFactor; for the watermelon group pleasantAnim is "SummerFruit1_2", giving
     * SummerFruit1_2_0.png to SummerFruit1_2_2.png. The group is returned rather than stored, so
     * the caller must add it to psmap.
     */
    public ParticleSystemList addSummerFruit(float texKinematics,float fruitFactor,String fruitName,String pleasantAnim,String listName
    ){
        ParticleSystemList psl = new ParticleSystemList(listName);
        for(int i=0;i<3;i++){
            ParticleSystem ps = addParticleSystem(psl.pslist,"Watermelon1_finger",pleasantAnim+"_"+i+".png",true);
            ps.factor = fruitFactor;
        }
        return psl;
    }


    /**
     * Appends ten AnimTexture entries to atlist, each with a size, a start coordinate pair and a
     * material; every size keeps a 1:2 width-to-height ratio, e.g. 153.6 by 307.2.
     */
    public void addWaterDrops(){
        addAnimTexture(128,256,0.1f,0.5f,"water-drop2_1600.material");
        addAnimTexture(128,256,0.5f,0.2f,"water-drop1_1800.material");
        addAnimTexture(128,256,0.6f,0.8f,"water-drop2_2000.material");
        addAnimTexture(128,256,0.8f,0.7f,"water-drop1_2200.material");
        addAnimTexture(153.6f,307.2f,0.6f,0.6f,"water-drop2_2400.material");
        addAnimTexture(102.4f,204.8f,0.2f,0.2f,"water-drop1_2600.material");

        addAnimTexture(102.4f,204.8f,0.8f,0.15f,"water-drop1_1600.material");
        addAnimTexture(89.6f,179.2f,0.25f,0.7f,"water-drop1_1800.material");
        addAnimTexture(115.2f,230.4f,0.35f,0.35f,"water-drop1_2000.material");
        addAnimTexture(115.2f,230.4f,0.7f,0.29f,"water-drop1_2400.material");
    }

    public void addHappyBubbles(){
        addParticleSystem("Bubbles_magic","Particles/bubble_0.material",false);
        addParticleSystem("Bubbles_magic","Particles/bubble_2.material",false);
    }

    /**
     * These materials, like the GoldenCircle ones below, are passed without a .material suffix.
     */
    public void addAutumnLeaves(){
        addParticleSystem("AutumnLeaf_magic","Autumn_leaves_0",false);
        addParticleSystem("AutumnLeaf_magic","Autumn_leaves_1",false);
        addParticleSystem("AutumnLeaf_magic","Autumn_leaves_2",false);
        addParticleSystem("AutumnLeaf_magic","Autumn_leaves_3",false);
    }


    public void addGoldenCircles(){
        for(int i=0;i<4;i++){
            addParticleSystem("GoldenCircle_finger","GoldenCircle_"+i,true);
        }
    }

    /**
     * Adds eight systems, ordered by material index first: LightSpot0_magic to LightSpot3_magic
     * with LightSpot_0.material, then the same four names with LightSpot_1.material.
     */
    public void addLightSpotMagic(){
        for(int i=0;i<2;i++){
            addParticleSystem("LightSpot0_magic","LightSpot_"+i+".material",false);
            addParticleSystem("LightSpot1_magic","LightSpot_"+i+".material",false);
            addParticleSystem("LightSpot2_magic","LightSpot_"+i+".material",false);
            addParticleSystem("LightSpot3_magic","LightSpot_"+i+".material",false);
        }
    }

    public void addInfiniteGalaxy(){

    }

    @Override
    public int getJniType() {
        return staticJniType();
    }

    @Override
    public FingerSimulate[] getFingerSimulate() {
        return getFingerGroupCircle();
    }

    public static int staticJniType(){
        return 7;
    }

}
