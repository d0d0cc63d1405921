# Build step run by the pom at generate-sources with every AAR dependency: unzips their classes into
# target/classes and has aapt generate R for this library and for each AAR, whose code needs its own.
set -e
t=target/aar
mkdir -p target/classes target/gen
res=""
pkgs=""
for a in "$@"; do
  d=$t/$(basename "$a" .aar)
  rm -rf $d && mkdir -p $d/res
  unzip -qo "$a" -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d target/classes
  find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $res -J target/gen -F target/presencesdk.apk --extra-packages ${pkgs#:}
javac -nowarn -d target/classes $(find target/gen -name R.java)
