#!/bin/bash
# Run by pom.xml: fetches the AARs of aars.txt, unpacks their classes into target/classes and
# builds target/res.apk and the R classes with Debian's aapt.
set -e
T=$PWD/target/aar
if [ ! -f $T/done ]; then
  mkdir -p $T/x target/classes
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    while IFS=: read g a v; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < aars.txt
    echo '</dependencies></project>'; } > $T/pom.xml
  mvn -q -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory=$T/lib
  for f in $T/lib/*.aar; do
    d=$T/x/$(basename $f .aar)
    unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/classes; done
    v=$d/res/values/values.xml
    [ -f $v ] && sed -i -e '/android:lStar/d' -e 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' $v
  done
  touch $T/done
fi
S= P=
for d in $T/x/*; do
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
rm -rf target/r && mkdir target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $S -F target/res.apk -J target/r --custom-package androidx.core \
  --extra-packages $(echo $P | tr ' ' '\n' | sort -u | paste -sd:)
javac -nowarn -d target/classes $(find target/r -name R.java)
