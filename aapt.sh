# Run by pom.xml: R and the resource apk by Debian's aapt, and the AARs' classes, in target/lib.
set -e
mkdir -p target/{res,gen}; cd target
for a in ${1//:/ }; do
  [[ $a == *.aar ]] || continue
  d=res/$(basename $a .aar); unzip -qo $a -d $d; unzip -qo $d/classes.jar -d lib
  [ -f $d/res/values/values.xml ] || continue
  sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' $d/res/values/values.xml
  S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk --extra-packages ${P#:}
javac -nowarn -d lib $(find gen -name '*.java')
