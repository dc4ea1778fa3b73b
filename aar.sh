# AARs: classes into target/classes; resources through aapt into R and the resource APK.
set -e
cd target
rm -rf aar gen
mkdir -p aar gen classes/com/android/tools
cat > J.java <<'J'
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.*;
class J{public static void main(String[] a){Set<FileMapping> m=new HashSet<>();for(String f:a)m.add(new FileMapping(new File(f),new File(f)));Processor.Companion.createProcessor3(com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig(),false,false,true,false,false,null).transform2(m,true,true);}}
J
java -cp "$1" J.java dependency/com.alibaba* dependency/io.github.scwang90*
for a in dependency/*.aar; do unzip -qo $a -d aar/$(basename $a .aar); done
# aapt2-only syntax that aapt rejects
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/*/*.xml
P=com.mobile.auth S=
for d in aar/*; do
unzip -qo $d/classes.jar -d classes
[ -d $d/res ] && S="$S -S $d/res"
[ -s $d/R.txt ] && P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_ --extra-packages $P
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/app.ap_\n' > classes/com/android/tools/test_config.properties
