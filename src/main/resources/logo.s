# The logos shown at start: addLogo width height frames image
init:
    addLogo 120 60 25 /logo/logo0.png
    end
